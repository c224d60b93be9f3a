/*
 * Builds its whole content once, in onCreateView, from the vm set by bind. A bind that comes after
 * the view exists changes nothing on screen until the view is created again. Without a vm, the
 * layout is returned with its text views left unset.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFragmentVM;

/**
 * The profile section of an evaluation: the user's name, the experience points the lesson gave
 * and the user's expression counts.
 */
public class ProfileResultFragment extends EvaluationViewFragment {

    private ProfileFragmentVM vm;

    public void bind(ProfileFragmentVM vm) {
        this.vm = vm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_result, container, false);
        if (vm != null) {
            ((TextView) view.findViewById(R.id.profileResultName)).setText(vm.getName());
            // With no progress change the points shown are 0.
            int plus = vm.getProgressChangeVM() != null ? vm.getProgressChangeVM().getPlusPoint() : 0;
            ((TextView) view.findViewById(R.id.profileResultPoints)).setText(getString(R.string.evaluation_profile_points, plus));
            ((TextView) view.findViewById(R.id.profileResultExpressions)).setText(getString(R.string.evaluation_profile_expressions,
                    vm.getActiveExpressionCount(), vm.getPassiveExpressionCount()));
        }
        // Set even when vm was null, so the section counts as set up with unset texts.
        isSetupComplete = true;
        return view;
    }
}

/*
 * Fills root with five rows, one per skill, each showing the skill's title and the points achieved
 * in it. bind may run before or after the views exist. init is called both from bind and after the
 * views are set up, and does nothing until vm and root are both present. Whichever of the two
 * comes last builds the rows.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.SkillRateVM;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The skill section of an evaluation: the points the lesson gave in each skill (writing, reading,
 * speaking, listening, vocabulary).
 */
@EFragment(R.layout.fragment_lesson_skills)
public class LessonSkillsFragment extends EvaluationViewFragment {

    @ViewById
    LinearLayout root;

    private LessonSkillsVM vm;

    public void bind(LessonSkillsVM vm) {
        this.vm = vm;
        if (root != null) {
            init();
        }
    }

    @AfterViews
    void init() {
        if (vm == null || root == null) {
            return;
        }
        // Clearing first makes a repeated bind or init replace the rows instead of adding a second
        // set.
        root.removeAllViews();
        addRow(R.string.writing, vm.getWriting());
        addRow(R.string.reading, vm.getReading());
        addRow(R.string.speaking, vm.getSpeaking());
        addRow(R.string.listening, vm.getListening());
        addRow(R.string.vocabulary, vm.getVocabulary());
        isSetupComplete = true;
    }

    private void addRow(int titleRes, SkillRateVM skill) {
        // The row is inflated with root for its layout params but not attached, and is added
        // below; a null skill shows 0 points.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.view_lesson_skill_row, root, false);
        ((TextView) row.findViewById(R.id.skillTitle)).setText(titleRes);
        ((TextView) row.findViewById(R.id.skillPoints)).setText(getString(R.string.evaluation_skill_points, skill != null ? skill.getAchievedPoint() : 0));
        root.addView(row);
    }
}

/*
 * Builds a plain vertical list in code, requests the user's open assignments each time its view is
 * made, stores them in ClassRoomDataHolder and lists those of the class whose id was passed to
 * forClassRoom.
 */
package com.application.xeropan.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A class's page of its open assignments, by title.
 */
public class ClassRoomAssignmentsFragment extends Fragment {

    private static final String CLASS_ROOM_ID_ARG = "classRoomId";

    private LinearLayout list;

    /**
     * The id goes into the arguments, which Android keeps when it recreates the fragment.
     */
    public static ClassRoomAssignmentsFragment forClassRoom(String classRoomId) {
        ClassRoomAssignmentsFragment fragment = new ClassRoomAssignmentsFragment();
        Bundle args = new Bundle();
        args.putString(CLASS_ROOM_ID_ARG, classRoomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        XeropanApplication app = (XeropanApplication) getActivity().getApplication();
        ClassRoomWebServerService_.getInstance_(getActivity()).getOpenAssignments(app.getCurrentUser().getId(), new Callback<AssignmentResponse>() {
            @Override
            public void success(AssignmentResponse response, Response raw) {
                ClassRoomDataHolder.setAssignmentList(response.getAssignments());
                showAssignments();
            }

            // A failed request still lists whatever ClassRoomDataHolder held before, or the
            // empty-state text.
            @Override
            public void failure(RetrofitError error) {
                showAssignments();
            }
        });
        return list;
    }

    /** Lists the stored open assignments of this class. */
    private void showAssignments() {
        // The answer can arrive after the fragment was detached; then there is no context to build
        // rows with.
        if (getContext() == null) {
            return;
        }
        list.removeAllViews();
        for (AssignmentDTO assignment : ClassRoomDataHolder.getAssignmentList()) {
            // The stored list is for the whole user, so rows are kept only where getBelongsToClass
            // equals this class's id.
            if (assignment.getBelongsToClass().equals(getArguments().getString(CLASS_ROOM_ID_ARG))) {
                addText(assignment.getTitle());
            }
        }
        // No matching assignment gives one row with the empty-state text.
        if (list.getChildCount() == 0) {
            addText(getString(R.string.classroom_no_assignments));
        }
    }

    private void addText(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // Padding is in pixels, not dp.
        row.setPadding(32, 24, 32, 24);
        list.addView(row);
    }
}

/*
 * Draws a titled list of student rows inside a fragment, with a spinner while loading and a notice
 * when the list is empty. Callers may pass data or settings before the views exist. These are kept
 * in fields, and show() applies them once init() runs and again on each later change. Every show()
 * rebuilds the rows from scratch.
 */
package com.application.xeropan.profile.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.models.dto.FriendDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The friends, or the classmates, who solved a lesson, one row each with their stars and points.
 */
@EFragment(R.layout.fragment_student_group)
public class StudentGroupFragment extends XFragment {

    @FragmentArg
    boolean openedFromLessonDetails;

    @ViewById
    LinearLayout studentGroupRoot, studentList;

    @ViewById
    TextView studentGroupTitle, emptyStudentGroup;

    @ViewById
    ProgressBar studentGroupLoading;

    private List<FriendDTO> students;
    private boolean hideStars;
    private boolean hideAnswers;
    private boolean classmates;
    /**
     * Starts true, so the spinner shows until refresh or setLoading(false).
     */
    private boolean loading = true;
    private boolean smallPaddingBottom;

    @AfterViews
    void init() {
        show();
    }

    /**
     * Shows the students; classmates get their own title. Stars or points (the answers' result)
     * can be left out of the rows.
     */
    public void bindFragmentForEvaluation(List<FriendDTO> students, boolean hideStars, boolean hideAnswers,
                                          boolean classmates, boolean animate) {
        this.hideStars = hideStars;
        this.hideAnswers = hideAnswers;
        this.classmates = classmates;
        refresh(students);
    }

    /**
     * Shows the new list of students with the settings of the last bind.
     */
    public void refresh(List<FriendDTO> students) {
        // A null list becomes empty, so the empty notice shows rather than nothing.
        this.students = students != null ? students : new ArrayList<FriendDTO>();
        loading = false;
        // Before the views are bound, or after they are destroyed, the fields only store the
        // change for the next show().
        if (studentList != null) {
            show();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (studentList != null) {
            show();
        }
    }

    public void setHasToSetSmallPaddingBottom() {
        smallPaddingBottom = true;
        // The padding change is one-way: nothing in this class sets the flag back to false.
        if (studentGroupRoot != null) {
            show();
        }
    }

    /**
     * Unlike refresh, this leaves the loading state and title as they are; the next show() treats
     * the null list as nothing to show and hides the empty notice too.
     */
    public void clear() {
        students = null;
        if (studentList != null) {
            studentList.removeAllViews();
        }
    }

    private void show() {
        studentGroupTitle.setText(classmates ? R.string.student_group_classmates : R.string.student_group_friends);
        if (smallPaddingBottom) {
            studentGroupRoot.setPadding(studentGroupRoot.getPaddingLeft(), studentGroupRoot.getPaddingTop(),
                    studentGroupRoot.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.student_group_small_padding));
        }
        studentGroupLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Old rows are removed first so repeated calls do not stack copies.
        studentList.removeAllViews();
        // While loading, or after clear(), neither rows nor the empty notice appear;
        // refresh(null), by contrast, gives an empty list and shows the notice.
        if (loading || students == null) {
            emptyStudentGroup.setVisibility(View.GONE);
            return;
        }
        emptyStudentGroup.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (FriendDTO student : students) {
            // Inflating with attachToRoot false gives the row layout parameters from studentList;
            // addView below attaches it.
            View row = inflater.inflate(R.layout.view_student_group_item, studentList, false);
            ((TextView) row.findViewById(R.id.studentName)).setText(student.getName());
            TextView stars = row.findViewById(R.id.studentStars);
            // Stars and points are filled in even when hidden.
            stars.setVisibility(hideStars ? View.GONE : View.VISIBLE);
            stars.setText(getString(R.string.student_group_stars, student.getStars()));
            TextView points = row.findViewById(R.id.studentPoints);
            points.setVisibility(hideAnswers ? View.GONE : View.VISIBLE);
            points.setText(getString(R.string.student_group_points, student.getPoints()));
            studentList.addView(row);
        }
    }
}

package com.application.xeropan.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.SkillRewardDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The skill points a lesson gives: what the user collected so far in a completed lesson, or what
 * is there to collect in a new one.
 */
@EFragment(R.layout.fragment_lesson_details_skills)
public class LessonDetailsSkillsFragment extends XFragment {

    @FragmentArg
    boolean lessonCompleted;

    @ViewById
    ProgressBar skillsLoading;

    @ViewById
    TextView skillsTitle, skillsPoints;

    private LessonInfoDTO lessonInfo;

    @AfterViews
    void init() {
        skillsTitle.setText(lessonCompleted ? R.string.lesson_details_skills_collected : R.string.lesson_details_skills_to_collect);
        show();
    }

    public void bind(LessonInfoDTO lessonInfo) {
        this.lessonInfo = lessonInfo;
        if (skillsPoints != null) {
            show();
        }
    }

    public void resetValues() {
        lessonInfo = null;
        if (skillsPoints != null) {
            show();
        }
    }

    private void show() {
        skillsLoading.setVisibility(lessonInfo == null ? View.VISIBLE : View.GONE);
        skillsPoints.setVisibility(lessonInfo == null ? View.INVISIBLE : View.VISIBLE);
        if (lessonInfo != null) {
            skillsPoints.setText(getString(R.string.lesson_details_skill_points, collectedPoints()));
        }
    }

    /**
     * The sum of the skill rewards: their current values for a completed lesson, the most that
     * they give for one still to do; no rewards give 0.
     */
    private int collectedPoints() {
        int points = 0;
        if (lessonInfo.getSkillRewards() != null) {
            for (SkillRewardDTO reward : lessonInfo.getSkillRewards()) {
                points += lessonCompleted ? reward.getCurrent() : reward.getMax();
            }
        }
        return points;
    }
}

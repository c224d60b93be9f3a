package com.application.xeropan.fragments;

import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.models.enums.LessonIntroType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The introduction shown before a lesson starts; the type says which one.
 */
@EFragment(R.layout.fragment_lesson_intro)
public class LessonIntroFragment extends XFragment {

    @FragmentArg
    LessonIntroType lessonIntroType;

    @ViewById
    TextView introText;

    @AfterViews
    void init() {
        if (lessonIntroType == LessonIntroType.TEACHBOT_INTRO) {
            introText.setText(R.string.lesson_intro_teachbot);
        }
    }
}

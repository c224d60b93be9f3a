/*
 * Sets the intro text only for the teach-bot type, and the start button closes the intro when the
 * host is the chat bot screen.
 */
package com.application.xeropan.fragments;

import android.widget.Button;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.ChatBotActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.models.enums.LessonIntroType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The introduction shown before a lesson starts; the type says which one. Its start button goes
 * on to the lesson.
 */
@EFragment(R.layout.fragment_lesson_intro)
public class LessonIntroFragment extends XFragment {

    /**
     * Null when the argument was never given.
     */
    @FragmentArg
    LessonIntroType lessonIntroType;

    @ViewById
    TextView introText;
    @ViewById
    Button introStartButton;

    @AfterViews
    void init() {
        // Any other type, or none, keeps the text from the layout.
        if (lessonIntroType == LessonIntroType.TEACHBOT_INTRO) {
            introText.setText(R.string.lesson_intro_teachbot);
        }
        introStartButton.setOnClickListener(v -> {
            // With another host, or with none once the fragment is detached, the click does
            // nothing.
            if (getActivity() instanceof ChatBotActivity) {
                ((ChatBotActivity) getActivity()).closeIntroFragment();
            }
        });
    }
}

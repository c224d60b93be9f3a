package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;

/**
 * Row of a lesson in a thematic's lesson list: its name, the user's stars, and a lock when it
 * can't be opened without pro.
 */
public class LessonListItemView extends LinearLayout {

    private final View innerRoot;
    private final TextView lessonName;
    private final TextView lessonStars;
    private final View lockIcon;

    public LessonListItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_lesson_list_item, this);
        innerRoot = findViewById(R.id.lessonItemRoot);
        lessonName = findViewById(R.id.lessonItemName);
        lessonStars = findViewById(R.id.lessonItemStars);
        lockIcon = findViewById(R.id.lessonItemLock);
    }

    /**
     * A lesson is locked unless its state is AVAILABLE.
     */
    public static boolean isLocked(LessonDTO lesson) {
        return lesson.getSubscriptionState() != SubscriptionState.AVAILABLE;
    }

    public void bind(LessonDTO lesson, OnClickListener onClick) {
        lessonName.setText(lesson.getName());
        lessonStars.setText(getResources().getString(R.string.lesson_card_best_result, lesson.getBestResult()));
        lockIcon.setVisibility(isLocked(lesson) ? VISIBLE : GONE);
        innerRoot.setOnClickListener(onClick);
    }
}

package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;

/**
 * Row of a lesson in a thematic's list: its name, the user's stars, and a lock when it can't be
 * opened without pro.
 */
public class IslandThematicListItemView extends LinearLayout {

    private final View innerRoot;
    private final TextView lessonName;
    private final TextView lessonStars;
    private final View lockIcon;

    public IslandThematicListItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_island_thematic_list_item, this);
        innerRoot = findViewById(R.id.innerRoot);
        lessonName = findViewById(R.id.lessonName);
        lessonStars = findViewById(R.id.lessonStars);
        lockIcon = findViewById(R.id.lockIcon);
    }

    /**
     * A lesson is locked unless its state is AVAILABLE.
     */
    public static boolean isLocked(LessonDTO lesson) {
        // Every state other than AVAILABLE locks the lesson, including a null state.
        return lesson.getSubscriptionState() != SubscriptionState.AVAILABLE;
    }

    public void bind(LessonDTO lesson, OnClickListener onClick) {
        lessonName.setText(lesson.getName());
        lessonStars.setText(getResources().getString(R.string.lesson_card_best_result, lesson.getBestResult()));
        lockIcon.setVisibility(isLocked(lesson) ? VISIBLE : GONE);
        // The click is set on innerRoot for locked lessons too; the listener decides what a locked
        // lesson does.
        innerRoot.setOnClickListener(onClick);
    }

    /**
     * One of the user's classes on the island page, with its unread messages.
     */
    public void bind(ClassRoomDTO classRoom, int unreadMessages) {
        lessonName.setText(classRoom.getName());
        // The count both picks the plural form and fills the text, for example 1 gives the
        // singular form and 3 the plural.
        lessonStars.setText(getResources().getQuantityString(R.plurals.class_item_unread_messages, unreadMessages, unreadMessages));
        // A class row never shows the lock.
        lockIcon.setVisibility(GONE);
    }

    /**
     * The part of the row the tutorial points at.
     */
    public View getInnerRoot() {
        return innerRoot;
    }
}

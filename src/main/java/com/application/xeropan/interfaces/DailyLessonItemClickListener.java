package com.application.xeropan.interfaces;

import android.view.View;

import com.application.xeropan.views.DailyLessonBasicCardView;

/**
 * Told which part of a lesson card at a list position was clicked.
 */
public interface DailyLessonItemClickListener {
    void onClick(View v, int position, DailyLessonBasicCardView.ClickAction action);
}

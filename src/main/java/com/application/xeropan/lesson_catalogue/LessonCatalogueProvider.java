package com.application.xeropan.lesson_catalogue;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import retrofit.RetrofitError;

/**
 * The screen that hosts the catalogue rows: it opens the lessons and their details and reports
 * the errors of the rows.
 */
public interface LessonCatalogueProvider {

    /**
     * Opens the details of the lesson; the callback is told when they are closed.
     */
    void lessonInfoOpened(LessonDTO lesson, LessonCatalogueDoneCallback callback);

    /**
     * Starts the lesson; the callback is told when it is closed.
     */
    void lessonOpened(LessonDTO lesson, LessonCatalogueDoneCallback callback);

    /**
     * Whether the catalogue is to be fetched again when the host comes back to the front.
     */
    void setNeedToRefresh(boolean needToRefresh);

    /**
     * Shows the error; retry calls the callback.
     */
    void onError(RetrofitError error, SimpleSuccessCallback retry);
}

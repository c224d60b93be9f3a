package com.application.xeropan.modules;

import android.app.Activity;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.SampleTestWebServerService;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.views.IslandThematicListItemView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches and evaluates lessons: the signed-in user's lessons through the web service, the sample
 * lessons (tried before signing in) through the sample test service.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LessonManager {

    @App
    XeropanApplication app;

    @Bean
    WebServerService webServerService;

    @Bean
    SampleTestWebServerService sampleTestWebServerService;

    /**
     * Told how starting a lesson went.
     */
    public interface LessonCallback {
        void onLessonLocked();

        void onLessonStarted();
    }

    /**
     * Fetches the lesson with no time interval.
     */
    public void getLesson(int lessonId, Callback<LessonDTO> callback) {
        webServerService.getLesson(lessonId, null, callback);
    }

    public void getSampleLesson(int lessonDefinitionId, Callback<LessonDTO> callback) {
        sampleTestWebServerService.getSampleLesson(lessonDefinitionId, callback);
    }

    /**
     * A lesson that the server evaluated makes today a day of learning.
     */
    public void evaluateLesson(int lessonId, LessonResult lessonResult, final Callback<LessonResultResponse> callback) {
        webServerService.evaluateLesson(lessonId, lessonResult, new Callback<LessonResultResponse>() {
            @Override
            public void success(LessonResultResponse lessonResultResponse, Response response) {
                app.getSettings().addLearningDay();
                callback.success(lessonResultResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    public void evaluateSampleLesson(int lessonDefinitionId, LessonResult lessonResult, Callback<LessonResultResponse> callback) {
        sampleTestWebServerService.evaluateSampleLesson(lessonDefinitionId, lessonResult, callback);
    }

    /**
     * A practice lesson of the expressions of the given type ("all", "favourite", "category") and
     * group ("unknown", "passive", "active"), with no time interval.
     */
    public void getExpressionTest(String expressionType, String expressionGroup, Callback<LessonDTO> callback) {
        webServerService.getExpressionTest(expressionType, expressionGroup, null, callback);
    }

    /**
     * A practice lesson of the expressions of one category.
     */
    public void getExpressionTestByCategory(String expressionType, String expressionGroup, int categoryId, Callback<LessonDTO> callback) {
        webServerService.getExpressionTestByCategory(expressionType, expressionGroup, categoryId, callback);
    }

    /**
     * Opens the lesson's screen for a result with the request code. A lesson that is not available
     * to a user without pro goes to the callback's onLessonLocked and is not opened.
     */
    public void startLesson(Activity activity, LessonDTO lesson, int requestCode, LessonCallback callback) {
        if (IslandThematicListItemView.isLocked(lesson) && (app.getCurrentUser() == null || !app.getCurrentUser().isPro())) {
            if (callback != null) {
                callback.onLessonLocked();
            }
            return;
        }
        ContentActivity_.intent(activity).lesson(lesson).lessonType(lesson.getLessonType()).id(lesson.getId())
                .title(lesson.getName()).startForResult(requestCode);
        if (callback != null) {
            callback.onLessonStarted();
        }
    }
}

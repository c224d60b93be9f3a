/*
 * Starts activities for store links, Facebook and in-app web pages from a Context that must also
 * be an Activity. The constructor casts it, and most methods then call overridePendingTransition
 * on it. Store links open this app's own package page through the market scheme. rateUs(callback)
 * instead runs the Play in-app review flow: it requests ReviewInfo, then launches the flow, and on
 * each path the completion callback runs once. Survey and certificate pages open in
 * SimpleWebViewActivity_ through its intent builder.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.google.android.play.core.review.ReviewInfo;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The annotation declares a singleton bean, while the public constructor lets callers such as
 * LanguageChooserUtils create instances bound to one context.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LinkHelper {
    @App
    XeropanApplication app;

    @Bean
    WebServerService webServerService;

    Context context;
    Activity activity;

    /**
     * A context that is not an Activity throws ClassCastException here.
     */
    public LinkHelper(final Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    /**
     * Runs completionCallback when the launch task completes, whether it succeeded or failed; the
     * listener does not inspect the task.
     */
    private void launchReviewFlow(com.google.android.play.core.review.ReviewManager reviewManager, ReviewInfo reviewInfo, SimpleSuccessCallback completionCallback) {
        reviewManager.launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener(task -> {
                    if (completionCallback != null) {
                        completionCallback.success();
                    }
                });
    }

    /**
     * Completion of the review flow (SuccessCallbackListener): the callback runs whatever the
     * task's result.
     */
    static void access$1700(SimpleSuccessCallback completionCallback, com.google.android.gms.tasks.Task<Void> task) {
        if (completionCallback != null) {
            completionCallback.success();
        }
    }

    /**
     * Second step of rateUs(callback). A successful request yields the ReviewInfo needed to launch
     * the flow. On failure the callback runs at once, so the caller continues even though no
     * review is shown.
     */
    public void handleReviewInfoResult(com.google.android.play.core.review.ReviewManager reviewManager, SimpleSuccessCallback completionCallback, com.google.android.gms.tasks.Task<ReviewInfo> request) {
        if (request.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = (ReviewInfo) request.getResult();
            launchReviewFlow(reviewManager, reviewInfo, completionCallback);
        } else {
            if (completionCallback != null) {
                completionCallback.success();
            }
        }
    }

    /**
     * The page HTML comes from the DTO's certification, and sharing uses its preview URL and
     * island hash.
     */
    public void openCertificate(IslandProgressionItemDTO islandProgressionItemDTO) {
        SimpleWebViewActivity_.intent(context)
                .title(context.getResources().getString(R.string.Certification_Title))
                .customHtml(islandProgressionItemDTO.getCertification())
                .shareUrl(islandProgressionItemDTO.getPreview())
                .shareHash(islandProgressionItemDTO.getIslandHash())
                .start();
        // overridePendingTransition must follow the start call to change that launch's animation.
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Tries the Facebook app's page URI first. If starting it throws (for example, no app handles
     * the fb scheme), it retries with the web URL. Both paths use resultCode, so the caller's
     * onActivityResult sees either one.
     */
    public void openFacebookForLike(int resultCode) {
        String facebookUrl = context.getString(R.string.facebook_url);
        String facebookPageId = context.getString(R.string.facebook_page_id);

        try {
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPageId)), resultCode);
        } catch (Exception ex) {
            // Facebook app is not available, fall back to the web page
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)), resultCode);
        }
    }

    /**
     * survey_complete is set to 1 on the hosting XActivity before the page opens, so it is
     * recorded even if the user leaves without finishing. The context must be an XActivity.
     */
    public void openSurvey(int resultCode, String surveyUrl) {
        ((XActivity) context).setOption("survey_complete", 1);
        SimpleWebViewActivity_.intent(context)
                .title(context.getResources().getString(R.string.survey))
                .url(surveyUrl)
                .startForResult(resultCode);
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Unlike openSurvey, starts without a result code, sets no option and disables locale refresh
     * in the web view.
     */
    public void openSurveyForTargetLanguages(Resources resources, String surveyUrl) {
        SimpleWebViewActivity_.intent(context)
                .title(resources.getString(R.string.survey))
                .url(surveyUrl)
                .disableRefreshLocale(true)
                .start();
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    public void rateUs() {
        context.startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Returns silently without a context or activity. Otherwise it creates a ReviewManager and
     * forwards the request task to handleReviewInfoResult.
     */
    public void rateUs(SimpleSuccessCallback onCompletionCallback) {
        if (context == null || activity == null) {
            return;
        }

        com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(context);

        manager.requestReviewFlow().addOnCompleteListener(task -> handleReviewInfoResult(manager, onCompletionCallback, task));
    }

    /**
     * Same store page as rateUs(), but started for SettingsActivity.RATE_US_RESULT_CODE so the
     * settings screen gets a result when the user returns.
     */
    public void rateUsForSettings() {
        ((Activity) context).startActivityForResult(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())
                ), SettingsActivity.RATE_US_RESULT_CODE
        );

        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Opens the same store page as rateUs(), with the same transition.
     */
    public void update() {
        context.startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

}

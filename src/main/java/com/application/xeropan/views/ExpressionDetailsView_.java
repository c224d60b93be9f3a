/*
 * Prepares an ExpressionDetailsView for use and moves some of its calls to the right thread. The
 * constructors fill app and the service fields and register for view binding; onFinishInflate then
 * inflates R.layout.view_word_info_bar once and onViewChanged binds every view field and the two
 * tap handlers. setFavouriteExpression runs on a background thread, while the play, play and stop
 * state, image and translation methods are passed to the UI thread. Build it with build(context)
 * when creating it in code, so the views exist before use.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ExpressionDetailsView with its layout, services and views bound, its clicks wired, the server
 * call in the background and the audio states on the UI thread. Build it with build(context).
 */
public final class ExpressionDetailsView_ extends ExpressionDetailsView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so inflating and binding happen once whether build() or
     * layout inflation calls it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionDetailsView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionDetailsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made with the Context-only constructor gets no onFinishInflate from the framework, so
     * build calls it to inflate and bind the views.
     */
    public static ExpressionDetailsView build(Context context) {
        ExpressionDetailsView_ instance = new ExpressionDetailsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's notifier is current only while this method registers the listener, then the
        // previous one is put back, so views set up at the same time keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // app comes from the application's shared instance rather than from the context.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        webServerService = WebServerService_.getInstance_(getContext());
        notificationHelper = NotificationHelper_.getInstance_(getContext());
        audioManager = XAudioManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_word_info_bar, this);
            // Runs onViewChanged with this view as the source of the ids.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after the views are bound.
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast to whatever view type the caller expects is unchecked; a wrong type fails where
        // the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled by id from the inflated layout; an id missing from the layout
        // leaves its field null.
        word = (TextSwitcher) hasViews.internalFindViewById(R.id.word);
        wordWithoutDescription = (TextView) hasViews.internalFindViewById(R.id.wordWithoutDescription);
        translatedWord = (TextView) hasViews.internalFindViewById(R.id.translatedWord);
        translatedWordWithoutDescription = (TextView) hasViews.internalFindViewById(R.id.translatedWordWithoutDescription);
        exampleSentence = (AppCompatTextView) hasViews.internalFindViewById(R.id.exampleSentence);
        exampleSentenceTranslation = (AppCompatTextView) hasViews.internalFindViewById(R.id.exampleSentenceTranslation);
        headerImage = (ImageView) hasViews.internalFindViewById(R.id.headerImage);
        headerImageContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.headerImageContainer);
        playAudio = (ImageView) hasViews.internalFindViewById(R.id.playAudio);
        loadingBackground = (ImageView) hasViews.internalFindViewById(R.id.loadingBackground);
        loadingView = (RelativeLayout) hasViews.internalFindViewById(R.id.loadingView);
        close = (ImageView) hasViews.internalFindViewById(R.id.close);
        card = (CardView) hasViews.internalFindViewById(R.id.card);
        favIcon = (ImageView) hasViews.internalFindViewById(R.id.favIcon);
        informationContainer = (LinearLayout) hasViews.internalFindViewById(R.id.informationContainer);
        informationContainerWithoutDescription = (LinearLayout) hasViews.internalFindViewById(R.id.informationContainerWithoutDescription);
        cardBottom = (Space) hasViews.internalFindViewById(R.id.cardBottom);
        separator = (LinearLayout) hasViews.internalFindViewById(R.id.separator);
        referenceContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.referenceContainer);
        wordsContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.wordsContainer);
        referenceText = (TextView) hasViews.internalFindViewById(R.id.referenceText);
        root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        advertisementHint = (TextView) hasViews.internalFindViewById(R.id.advertisementHint);
        fallbackAdvertisement = (ConstraintLayout) hasViews.internalFindViewById(R.id.fallbackAdvertisement);
        fallbackAdTitle = (TextView) hasViews.internalFindViewById(R.id.fallbackAdTitle);
        fallbackAdMessage = (TextView) hasViews.internalFindViewById(R.id.fallbackAdMessage);
        advertisementProgressBar = (CircularProgressView) hasViews.internalFindViewById(R.id.advertisementProgressBar);
        cardContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.cardContainer);
        // Tap handlers are attached only to views that exist: translatedWord calls
        // translatedWordClick, favIcon calls pressFavIcon.
        if (translatedWord != null) {
            translatedWord.setOnClickListener(v -> translatedWordClick());
        }
        View fav = hasViews.internalFindViewById(R.id.favIcon);
        if (fav != null) {
            fav.setOnClickListener(v -> pressFavIcon());
        }
    }

    @Override
    protected void setFavouriteExpression() {
        // The parent's setFavouriteExpression runs off the UI thread without delay, so the caller
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionDetailsView_.super.setFavouriteExpression();
                } catch (Throwable e) {
                    // A throwable from the background work goes to the default uncaught exception
                    // handler with the worker thread, so it is reported there instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void playExpression() {
        // Hands the parent's playExpression to the UI thread with no delay, so it may be called
        // from any thread; the overloads below do the same with their arguments.
        UiThreadExecutor.runTask("", () -> ExpressionDetailsView_.super.playExpression(), 0L);
    }

    @Override
    public void playExpression(final SimpleSuccessCallback finishCallback) {
        UiThreadExecutor.runTask("", () -> ExpressionDetailsView_.super.playExpression(finishCallback), 0L);
    }

    @Override
    public void playExpression(final SimpleSuccessCallback finishCallback, final boolean withShortAudio) {
        UiThreadExecutor.runTask("", () -> ExpressionDetailsView_.super.playExpression(finishCallback, withShortAudio), 0L);
    }

    @Override
    public void setStopState() {
        // Play and stop states, image loading and showing the translation are handed to the UI
        // thread in the same way.
        UiThreadExecutor.runTask("", () -> ExpressionDetailsView_.super.setStopState(), 0L);
    }

    @Override
    public void setPlayState() {
        UiThreadExecutor.runTask("", () -> ExpressionDetailsView_.super.setPlayState(), 0L);
    }

    @Override
    public void loadImage() {
        UiThreadExecutor.runTask("", () -> ExpressionDetailsView_.super.loadImage(), 0L);
    }

    @Override
    public void showTranslation(final boolean showExpression) {
        UiThreadExecutor.runTask("", () -> ExpressionDetailsView_.super.showTranslation(showExpression), 0L);
    }
}

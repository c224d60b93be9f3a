/*
 * Subclass of TestHelpContainerView that supplies its layout, view references and helper
 * singletons, and moves two overridden calls onto specific threads. Each constructor runs init_,
 * which fetches the web service, toast, expression popup and tooltip singletons while this
 * instance's notifier is the active one. onFinishInflate inflates view_test_help_container once
 * and fires that notifier, so onViewChanged binds title, webViewContainer and tooltipContainer
 * before calling the parent's init. getContentExpression runs the parent logic as a
 * BackgroundExecutor task, while notifyUi posts the parent logic to the UI thread, so views are
 * only touched there.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.application.xeropan.utils.ToastHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestHelpContainerView_
    extends TestHelpContainerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and views are bound once, whether the call
     * comes from build or from the framework's own inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestHelpContainerView_(Context context) {
        super(context);
        init_();
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TestHelpContainerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The constructor alone does not inflate anything, so each build overload calls
     * onFinishInflate to add the layout and bind views before returning the instance.
     */
    public static TestHelpContainerView build(Context context) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TestHelpContainerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestHelpContainerView_ instance = new TestHelpContainerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The current notifier is swapped for this instance's own and restored at the end, so the
        // listener registration made here goes to this view's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.webServerService = WebServerService_.getInstance_(getContext());
        this.toastHelper = ToastHelper_.getInstance_(getContext());
        this.expressionPopupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        this.tooltipManager = TooltipManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void getContentExpression(final int id, final DialogInterface.OnCancelListener cancelListener) {
        // The parent's logic runs on a background thread; any Throwable it raises is forwarded to
        // the process's default uncaught-exception handler.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestHelpContainerView_.super.getContentExpression(id, cancelListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task_);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void notifyUi(final ExpressionDTO expressionDTO, final DialogInterface.OnCancelListener cancelListener) {
        // Posts the parent's notifyUi to the main thread with zero delay, so it can update views
        // even when called from the background task started by getContentExpression.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestHelpContainerView_.super.notifyUi(expressionDTO, cancelListener);
            }

        }
        , 0L);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            HasViews cachedViewHoster = this;
            // Passing this as root attaches the layout's children directly to this view; notifying
            // right afterwards lets onViewChanged look them up.
            inflate(this.getContext(), R.layout.view_test_help_container, this);
            onViewChangedNotifier_.notifyViewChanged(cachedViewHoster);
        }
        // super.onFinishInflate runs on every call, including repeats where inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        webViewContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.webViewContainer));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        // init runs only after all three view fields are assigned, so it can use them.
        init();
    }

}

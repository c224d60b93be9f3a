/*
 * Supplies ExpressionListFragment with its shared services and view fields, runs loadExpressions
 * on a background executor and posts showExpressions to the UI thread. onCreate sets the services,
 * onViewCreated looks up the views through onViewChanged, and onDestroyView clears them again. The
 * base class's null check on expressionList relies on that last step.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ExpressionListFragment with its services and views; the pager creates it by class name.
 */
public final class ExpressionListFragment_ extends ExpressionListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while the base onCreate runs and registers this
        // fragment as its listener; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Services are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class supplies no view, the layout is inflated without attaching it to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_expression_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged below, which fills expressionList and emptyText.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        // Nulling the views lets a late showExpressions see expressionList as null and skip
        // drawing.
        super.onDestroyView();
        contentView_ = null;
        expressionList = null;
        emptyText = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        expressionList = (RecyclerView) hasViews.internalFindViewById(R.id.expressionList);
        emptyText = (TextView) hasViews.internalFindViewById(R.id.emptyText);
    }

    @Override
    void loadExpressions(final boolean updateTabBar) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Runs the base method, and with it the web request, off the calling thread.
                    ExpressionListFragment_.super.loadExpressions(updateTabBar);
                } catch (Throwable e) {
                    // Throwables go to the default uncaught handler instead of being lost inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showExpressions(final ExpressionCategoryDTO category, final boolean updateTabBar) {
        // Posts the base method to the UI thread so that the adapter and the views are only
        // touched there.
        UiThreadExecutor.runTask("", () -> ExpressionListFragment_.super.showExpressions(category, updateTabBar), 0L);
    }
}

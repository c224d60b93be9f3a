/*
 * Wires the notifications fragment. onCreate fills the service fields before the parent's
 * onCreate, and onCreateView inflates the notifications layout if the parent gives none.
 * onViewCreated fires the notifier whose callback binds the list, root, empty view and shimmer,
 * then runs setupBase and init. Loading, paging and opening a friend profile are pushed to the
 * background executor, while showing notifications and opening a classroom page are posted to the
 * main thread. Each of these calls returns without waiting for the parent's version.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.view.NotificationEmptyView;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * NotificationsFragment with its services and views bound; fetches run in the background and their
 * results on the UI thread. Build it through builder().
 */
public final class NotificationsFragment_ extends NotificationsFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        // service and webServerService both get what the same getInstance_ call returns for the
        // same activity.
        service = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_notifications, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulled so the old view hierarchy can be freed; they are bound again when a new view is
        // created.
        sectionRecyclerView = null;
        notificationsRoot = null;
        emptyView = null;
        shimmerLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sectionRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.sectionRecyclerView));
        notificationsRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.notificationsRoot));
        emptyView = ((NotificationEmptyView) hasViews.internalFindViewById(R.id.emptyView));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        setupBase();
        // init runs only after every view above is bound.
        init();
    }

    @Override
    protected void initInAppNotifications(final InAppNotificationsWrapperDTO inAppNotificationsDTO, final boolean forRefresh) {
        // The parent's version runs on the main thread; the DTO and the forRefresh flag are
        // captured as final for the runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationsFragment_.super.initInAppNotifications(inAppNotificationsDTO, forRefresh);
            }
        }, 0L);
    }

    @Override
    void navigateToClassroomPage(final String classRoomId) {
        // Posted to the main thread like initInAppNotifications; classRoomId is handed over
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationsFragment_.super.navigateToClassroomPage(classRoomId);
            }
        }, 0L);
    }

    @Override
    public void getInAppNotifications(final boolean forRefresh) {
        // The parent's fetch runs on a background thread and this returns at once; forRefresh
        // travels with the runnable.
        background(new Runnable() {
            @Override
            public void run() {
                NotificationsFragment_.super.getInAppNotifications(forRefresh);
            }
        });
    }

    @Override
    public void loadMoreNotifications() {
        // Paging also runs on the background executor, and this method returns without waiting.
        background(new Runnable() {
            @Override
            public void run() {
                NotificationsFragment_.super.loadMoreNotifications();
            }
        });
    }

    @Override
    public void openFriendProfile(final int userId) {
        // Runs the parent's version off the main thread with the captured userId.
        background(new Runnable() {
            @Override
            public void run() {
                NotificationsFragment_.super.openFriendProfile(userId);
            }
        });
    }

    /**
     * Shared by the three background methods; each task is queued with no delay.
     */
    private static void background(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    // Any Throwable, errors included, goes to the process-wide default handler
                    // along with the worker thread, so a failure is not swallowed inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NotificationsFragment> {

        @Override
        public NotificationsFragment build() {
            // Builds this subclass so the threading overrides above apply; the builder's arguments
            // become the fragment's arguments.
            NotificationsFragment_ fragment_ = new NotificationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

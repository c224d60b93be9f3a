/*
 * Adds the AndroidAnnotations wiring to LeagueFragment. Services are looked up in onCreate, views
 * are found and init() is run once the view exists, and view references are dropped when the view
 * is destroyed. The countdown and the refresh keep the parent's bodies but run them on the UI
 * thread and on a background thread. Instances come from builder(), which passes arguments through
 * setArguments.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.LeaguePodiumView;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LeagueFragment with its services and views bound; the refresh runs in the background and the
 * countdown starts on the UI thread. Build it through builder().
 */
public final class LeagueFragment_ extends LeagueFragment implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners that must hear when the fragment's views exist; this fragment
     * registers itself here in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so registerOnViewChangedListener adds this fragment to its
        // own notifier, and the previous one is put back at the end so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Services are set before super.onCreate so the parent's onCreate can already use them.
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only when it returns null is the league layout
        // inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_legaue, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which binds the view fields and calls init(), after the parent's
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields keeps the destroyed views from being held by the fragment; a new
        // view is bound again through onViewChanged.
        contentView_ = null;
        leagueRoot = null;
        remainingTime = null;
        thisWeekTitle = null;
        leaguePodiumView = null;
        thisWeekBestContainer = null;
        selfUserViewContainer = null;
        selfUserSeparator = null;
        remainingTimeContainer = null;
        gapAfterLeague = null;
        leagueContentShimmer = null;
        thisWeekTitlePlaceholder = null;
        remainingTimePlaceholder = null;
        thisWeekBestContainerPlaceholder = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leagueRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.leagueRoot));
        remainingTime = ((TextView) hasViews.internalFindViewById(R.id.remainingTime));
        thisWeekTitle = ((TextView) hasViews.internalFindViewById(R.id.thisWeekTitle));
        leaguePodiumView = ((LeaguePodiumView) hasViews.internalFindViewById(R.id.leaguePodiumView));
        thisWeekBestContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.thisWeekBestContainer));
        selfUserViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.selfUserViewContainer));
        selfUserSeparator = ((FrameLayout) hasViews.internalFindViewById(R.id.selfUserSeparator));
        remainingTimeContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.remainingTimeContainer));
        gapAfterLeague = hasViews.internalFindViewById(R.id.gapAfterLeague);
        leagueContentShimmer = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.leagueContentShimmer));
        thisWeekTitlePlaceholder = hasViews.internalFindViewById(R.id.thisWeekTitlePlaceholder);
        remainingTimePlaceholder = hasViews.internalFindViewById(R.id.remainingTimePlaceholder);
        thisWeekBestContainerPlaceholder = ((LinearLayout) hasViews.internalFindViewById(R.id.thisWeekBestContainerPlaceholder));
        // init() runs only after every field above has been assigned.
        init();
    }

    @Override
    public void countdown(final long seconds) {
        // The parent's countdown is posted to the UI thread with no delay, so this override can be
        // called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LeagueFragment_.super.countdown(seconds);
            }
        }, 0L);
    }

    @Override
    public void refreshLeague() {
        // The parent's refresh runs on the shared background executor, so the caller returns at
        // once; any Throwable is passed to the default uncaught-exception handler instead of
        // staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LeagueFragment_.super.refreshLeague();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LeagueFragment> {

        @Override
        public LeagueFragment build() {
            // The builder always makes this subclass, so the wiring above runs even though build()
            // is typed as LeagueFragment.
            LeagueFragment_ fragment_ = new LeagueFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

/*
 * Subclass that fills IslandFragment's services and views in, using AndroidAnnotations. onCreate
 * installs this instance's view-change notifier while init_ registers the fragment on it and looks
 * up the app and per-activity singletons. onCreateView keeps the parent's view or inflates
 * fragment_island. onViewCreated then fires the notifier, so onViewChanged binds each view by id
 * before calling setupBase and init. onDestroyView clears the root and every bound view.
 */
package com.application.xeropan.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.IslandHudView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * IslandFragment with its services and its views bound. Build it through builder().
 */
public final class IslandFragment_ extends IslandFragment implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier: only listeners registered while it is the current notifier, during
     * onCreate, receive its notifyViewChanged from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, and it is
     * null before creation and after onDestroyView.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so the registration inside
        // init_ lands on this fragment's notifier, and restoring the old one afterwards leaves
        // other setups untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected services are already set when
        // IslandFragment's own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by IslandFragment.onCreateView is kept; the layout is inflated only when
        // that returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_island, container, false);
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
        // With no root view, lookups return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views lets the destroyed hierarchy be released while the
        // fragment object lives on; the next onViewChanged binds them again.
        contentView_ = null;
        maskedViewContainer = null;
        islandHud = null;
        islandHudMask = null;
        bonusLessonsMask = null;
        islandItemList = null;
        nextIslandButton = null;
        islandLoadingText = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        maskedViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.maskedViewContainer));
        islandHud = ((IslandHudView) hasViews.internalFindViewById(R.id.islandHud));
        islandHudMask = ((FrameLayout) hasViews.internalFindViewById(R.id.islandHudMask));
        bonusLessonsMask = ((FrameLayout) hasViews.internalFindViewById(R.id.bonusLessonsMask));
        islandItemList = ((LinearLayout) hasViews.internalFindViewById(R.id.islandItemList));
        nextIslandButton = ((Button) hasViews.internalFindViewById(R.id.nextIslandButton));
        islandLoadingText = ((TextView) hasViews.internalFindViewById(R.id.islandLoadingText));
        // Both run only after every view field is assigned, so they may use them; an id absent
        // from the layout leaves its field null.
        setupBase();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IslandFragment> {

        @Override
        public IslandFragment build() {
            // Creates the subclass, so fragments from the builder get the injection above, with
            // the builder's argument bundle attached.
            IslandFragment_ fragment_ = new IslandFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

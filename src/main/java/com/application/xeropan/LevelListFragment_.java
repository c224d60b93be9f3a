/*
 * Subclasses LevelListFragment to inject its services, inflate its layout and bind its views
 * before the base class uses them. In onCreate the services are assigned and this fragment
 * registers for view notifications; that happens before the base onCreate runs. onViewCreated then
 * fires the notifier, which calls onViewChanged. onViewChanged binds the two views, runs setupBase
 * and then init, which shows the islands only if a map has already arrived. onDestroyView clears
 * the view fields again.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LevelListFragment with its services and its views bound. Build it through builder().
 */
public final class LevelListFragment_ extends LevelListFragment implements HasViews, OnViewChangedListener {
    /**
     * Collects the listener that init_ registers; onViewCreated fires it so onViewChanged runs
     * once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * The returned builder's build() attaches the builder's arguments, so callers get this
     * subclass and its injection.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means registerOnViewChangedListener in init_ lands on it;
        // the previous one is put back afterwards, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the service fields are set by the time base-class code in
        // onCreate can reach them.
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
        // A view from the superclass wins; otherwise the layout is inflated without attaching it,
        // since the fragment manager adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_level_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base class has the view, so lookups through internalFindViewById find
        // the inflated children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so any lookup then yields null instead
        // of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, levelList is null until the next view exists; getMap's success path checks
        // getView() before calling showLevels for this reason.
        contentView_ = null;
        levelList = null;
        levelListTitle = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound first because init calls showLevels, which needs levelList; reversing
        // the order would leave it null there.
        levelList = ((LinearLayout) hasViews.internalFindViewById(R.id.levelList));
        levelListTitle = ((TextView) hasViews.internalFindViewById(R.id.levelListTitle));
        setupBase();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LevelListFragment> {

        @Override
        public LevelListFragment build() {
            // The builder returns this subclass, not the base class, so the injection in onCreate
            // and the view binding take place.
            LevelListFragment_ fragment_ = new LevelListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

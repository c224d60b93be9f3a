/*
 * Extends ProfileFragment with argument reading, service lookups and view binding, and is created
 * through builder(). onCreate reads the arguments and fetches the singletons before the base
 * onCreate runs. onCreateView supplies the layout, and onViewCreated triggers onViewChanged, which
 * looks up every view and then runs setupBase and init. onDestroyView clears every view field so
 * late callbacks in ProfileFragment see null and skip their work. The builder stores userId and
 * user in the arguments Bundle under the two key constants.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ProfileFragment with its services, its arguments and its views bound. Build it through builder().
 */
public final class ProfileFragment_ extends ProfileFragment implements HasViews, OnViewChangedListener {
    /**
     * Bundle keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them.
     */
    public static final String USERID_ARG = "userId";
    public static final String USER_ARG = "user";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this fragment as a view-changed listener on its own notifier, then restores
        // whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Keys that are absent leave the defaults: userId 0 and user null, which shows the
        // signed-in user.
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
            if (args_.containsKey(USERID_ARG)) {
                userId = args_.getInt(USERID_ARG);
            }
            if (args_.containsKey(USER_ARG)) {
                user = (UserDTO) args_.getSerializable(USER_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the profile layout is inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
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
        // Null before onCreateView and after onDestroyView, so view lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets the null checks in ProfileFragment skip work for callbacks that
        // arrive after the view is gone.
        contentView_ = null;
        profileName = null;
        profilePoints = null;
        profileSectionTitle = null;
        profileSectionContent = null;
        profileNotificationsButton = null;
        profileClassesButton = null;
        profileLeagueButton = null;
        changeNameButton = null;
        settingsButton = null;
        myCertView = null;
        profileSectionContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        profileName = ((TextView) hasViews.internalFindViewById(R.id.profileName));
        profilePoints = ((TextView) hasViews.internalFindViewById(R.id.profilePoints));
        profileSectionTitle = ((TextView) hasViews.internalFindViewById(R.id.profileSectionTitle));
        profileSectionContent = ((TextView) hasViews.internalFindViewById(R.id.profileSectionContent));
        profileNotificationsButton = ((Button) hasViews.internalFindViewById(R.id.profileNotificationsButton));
        profileClassesButton = ((Button) hasViews.internalFindViewById(R.id.profileClassesButton));
        profileLeagueButton = ((Button) hasViews.internalFindViewById(R.id.profileLeagueButton));
        changeNameButton = ((Button) hasViews.internalFindViewById(R.id.changeNameButton));
        settingsButton = ((Button) hasViews.internalFindViewById(R.id.settingsButton));
        myCertView = ((MyCertView) hasViews.internalFindViewById(R.id.myCertView));
        profileSectionContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.profileSectionContainer));
        // All views are assigned before init runs, because init attaches listeners to them and
        // binds them immediately.
        setupBase();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileFragment> {

        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            // The Bundle collected by userId and user becomes the fragment's arguments, which
            // onCreate reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ userId(int userId) {
            args.putInt(USERID_ARG, userId);
            return this;
        }

        public FragmentBuilder_ user(UserDTO user) {
            args.putSerializable(USER_ARG, user);
            return this;
        }
    }
}

/*
 * Prepares LanguagesFragment. onCreate reads the chooser mode argument and sets the shared
 * services before the base onCreate runs. onViewCreated finds the three views and runs the base
 * setup and then init, and onDestroyView drops the views. The class also keeps a bean map keyed by
 * class and a builder that stores the mode in the arguments Bundle.
 */
package com.application.xeropan.fragments;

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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LanguagesFragment with its services, its chooser mode argument and its views bound.
 */
public final class LanguagesFragment_
        extends LanguagesFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Key used by both the builder and injectFragmentArguments_.
     */
    public static final String LANGUAGE_CHOOSER_MODE_ARG = "languageChooserMode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored and fetched by their class through putBean and getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while arguments, services and the base onCreate are
        // set up; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The mode is read first, so it is already set when the base onCreate and any later code
        // read it.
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
            // Without the argument, languageChooserMode stays null, and every mode check then
            // follows the APP_LANGUAGE path.
            if (args_.containsKey(LANGUAGE_CHOOSER_MODE_ARG)) {
                languageChooserMode = (LanguageChooserMode) args_.getSerializable(LANGUAGE_CHOOSER_MODE_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the base class returned no view, and it isn't
        // attached to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_languages, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and calls init.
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
        // With languageList null, later calls to setTargetLanguage or updateLanguageProgress skip
        // drawing.
        contentView_ = null;
        languagesTitle = null;
        languageList = null;
        cantFindLanguage = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        languagesTitle = ((TextView) hasViews.internalFindViewById(R.id.languagesTitle));
        languageList = ((LinearLayout) hasViews.internalFindViewById(R.id.languageList));
        cantFindLanguage = ((TextView) hasViews.internalFindViewById(R.id.cantFindLanguage));
        // The base class's setupBase runs before init, after all three views are found.
        setupBase();
        init();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * builder().languageChooserMode(LanguageChooserMode.LEARNED_LANGUAGE).build() gives a
     * LanguagesFragment_ whose mode is read back in onCreate.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LanguagesFragment> {

        @Override
        public LanguagesFragment build() {
            LanguagesFragment_ fragment_ = new LanguagesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ languageChooserMode(LanguageChooserMode languageChooserMode) {
            args.putSerializable(LANGUAGE_CHOOSER_MODE_ARG, languageChooserMode);
            return this;
        }
    }
}

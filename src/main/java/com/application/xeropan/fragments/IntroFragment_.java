/*
 * Carries IntroFragment's three arguments in a Bundle and binds its views. The builder writes each
 * argument under one of the key constants, and onCreate reads them back into the fields before the
 * base onCreate runs. onViewCreated then finds the three views and calls init, and onDestroyView
 * drops them.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * IntroFragment with its arguments and views bound. Build it through builder().
 */
public final class IntroFragment_ extends IntroFragment implements HasViews, OnViewChangedListener {
    /**
     * Keys shared by the builder's setters and injectFragmentArguments_; a key changed on one side
     * only would leave its field at the default.
     */
    public static final String EXPIRATION_DAY_ARG = "expirationDay";
    public static final String REMAINING_COINS_ARG = "remainingCoins";
    public static final String INTRO_POPUP_TYPE_ARG = "introPopupType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while arguments are injected and the base onCreate
        // runs; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments keep the field defaults: 0 for the counts and null for the type, which
        // init shows as the welcome.
        if (args_ != null) {
            if (args_.containsKey(EXPIRATION_DAY_ARG)) {
                expirationDay = args_.getInt(EXPIRATION_DAY_ARG);
            }
            if (args_.containsKey(REMAINING_COINS_ARG)) {
                remainingCoins = args_.getInt(REMAINING_COINS_ARG);
            }
            if (args_.containsKey(INTRO_POPUP_TYPE_ARG)) {
                introPopupType = (IntroPopupType) args_.getSerializable(INTRO_POPUP_TYPE_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The view is inflated without being attached to the container.
            contentView_ = inflater.inflate(R.layout.fragment_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, so init runs only once the views exist.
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
        // Cleared so that no field keeps the destroyed view hierarchy alive.
        contentView_ = null;
        introTitle = null;
        introMessage = null;
        introOkButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        introTitle = ((TextView) hasViews.internalFindViewById(R.id.introTitle));
        introMessage = ((TextView) hasViews.internalFindViewById(R.id.introMessage));
        introOkButton = ((Button) hasViews.internalFindViewById(R.id.introOkButton));
        // Called after all three lookups, because init writes to each of these views.
        init();
    }

    /**
     * The chained setters fill the args Bundle. For example,
     * builder().remainingCoins(50).introPopupType(IntroPopupType.WELCOME).build() gives an
     * IntroFragment_ whose expirationDay stays 0.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IntroFragment> {

        @Override
        public IntroFragment build() {
            IntroFragment_ fragment_ = new IntroFragment_();
            // Arguments survive recreation of the fragment, unlike fields set directly.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ expirationDay(int expirationDay) {
            args.putInt(EXPIRATION_DAY_ARG, expirationDay);
            return this;
        }

        public FragmentBuilder_ remainingCoins(int remainingCoins) {
            args.putInt(REMAINING_COINS_ARG, remainingCoins);
            return this;
        }

        public FragmentBuilder_ introPopupType(IntroPopupType introPopupType) {
            args.putSerializable(INTRO_POPUP_TYPE_ARG, introPopupType);
            return this;
        }
    }
}

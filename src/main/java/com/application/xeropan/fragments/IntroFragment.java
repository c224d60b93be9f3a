/*
 * Reads its arguments to pick a title and a message; IntroFragment_ calls init once the views are
 * found.
 */
package com.application.xeropan.fragments;

import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * A first-run intro over the island: the welcome, or the pronunciation exercises. Its button
 * closes it.
 */
@EFragment(R.layout.fragment_intro)
public class IntroFragment extends DialogFragment {

    /**
     * The intros there are.
     */
    public enum IntroPopupType {
        WELCOME,
        PRONUNCIATION
    }

    @FragmentArg
    int expirationDay;
    @FragmentArg
    int remainingCoins;
    @FragmentArg
    IntroPopupType introPopupType;

    @ViewById
    TextView introTitle;
    @ViewById
    TextView introMessage;
    @ViewById
    Button introOkButton;

    /**
     * Any type other than PRONUNCIATION, null included, gets the welcome text, with
     * remainingCoins, for example 50, filled into its message.
     */
    void init() {
        if (introPopupType == IntroPopupType.PRONUNCIATION) {
            introTitle.setText(R.string.intro_pronunciation_title);
            introMessage.setText(R.string.intro_pronunciation_message);
        } else {
            introTitle.setText(R.string.intro_welcome_title);
            introMessage.setText(getString(R.string.intro_welcome_message, remainingCoins));
        }
        // dismissAllowingStateLoss lets the button close the dialog even after the host's state
        // was saved, where plain dismiss would throw.
        introOkButton.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    public IntroPopupType getIntroPopupType() {
        return introPopupType;
    }
}

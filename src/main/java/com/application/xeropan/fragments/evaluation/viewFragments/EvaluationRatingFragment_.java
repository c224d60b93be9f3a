/*
 * Wires EvaluationRatingFragment to its services, arguments and views. Before the superclass's
 * onCreate, onCreate swaps in a private notifier, registers this fragment with it, reads the
 * forLoading, showStars and showAnswers flags from the argument Bundle and injects the application
 * and service singletons. After the view is created, the notifier calls onViewChanged, which looks
 * up the seven views and then runs setupBase and the base class's init, so init always sees bound
 * views; onDestroyView nulls them again. builder() stores the flags under the key constants, and
 * build hands that Bundle to a new instance.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * EvaluationRatingFragment with its services, its loading, stars and answers arguments and its views bound.
 */
public final class EvaluationRatingFragment_
        extends EvaluationRatingFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * These keys must match between the builder's put calls and injectFragmentArguments_; a flag
     * that was never set keeps the field's default of false.
     */
    public static final String FORLOADING_ARG = "forLoading";
    public static final String SHOWSTARS_ARG = "showStars";
    public static final String SHOWANSWERS_ARG = "showAnswers";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps this fragment's registration confined to its
        // own notifier.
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
            // containsKey guards each read, so an absent flag leaves the field as it was instead
            // of overwriting it.
            if (args_.containsKey(FORLOADING_ARG)) {
                forLoading = args_.getBoolean(FORLOADING_ARG);
            }
            if (args_.containsKey(SHOWSTARS_ARG)) {
                showStars = args_.getBoolean(SHOWSTARS_ARG);
            }
            if (args_.containsKey(SHOWANSWERS_ARG)) {
                showAnswers = args_.getBoolean(SHOWANSWERS_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_evaluation_rating, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, the listener registered in init_, which binds
        // the views.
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
        // The base class checks its views for null before its setters touch them, so nulling them
        // here makes those setters only store their values until the next view is bound.
        super.onDestroyView();
        contentView_ = null;
        ratingLoading = null;
        ratingContent = null;
        starsText = null;
        answersTitle = null;
        answersText = null;
        collectedXpText = null;
        evaluationHintMessage = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ratingLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.ratingLoading));
        ratingContent = ((LinearLayout) hasViews.internalFindViewById(R.id.ratingContent));
        starsText = ((TextView) hasViews.internalFindViewById(R.id.starsText));
        answersTitle = ((TextView) hasViews.internalFindViewById(R.id.answersTitle));
        answersText = ((TextView) hasViews.internalFindViewById(R.id.answersText));
        collectedXpText = ((TextView) hasViews.internalFindViewById(R.id.collectedXpText));
        evaluationHintMessage = ((TextView) hasViews.internalFindViewById(R.id.evaluationHintMessage));
        setupBase();
        // init runs last, after every view field is set, because showLoading and showResult
        // dereference the views without checks.
        init();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored; the cast is unchecked, so a value of the
        // wrong type fails only where the caller uses it.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        // A second put for the same class replaces the first.
        beans_.put(key, value);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EvaluationRatingFragment> {

        @Override
        public EvaluationRatingFragment build() {
            EvaluationRatingFragment_ fragment_ = new EvaluationRatingFragment_();
            // args carries whatever the flag methods put; a flag method that was not called leaves
            // its key absent, so the field stays false in the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ forLoading(boolean forLoading) {
            args.putBoolean(FORLOADING_ARG, forLoading);
            return this;
        }

        public FragmentBuilder_ showStars(boolean showStars) {
            args.putBoolean(SHOWSTARS_ARG, showStars);
            return this;
        }

        public FragmentBuilder_ showAnswers(boolean showAnswers) {
            args.putBoolean(SHOWANSWERS_ARG, showAnswers);
            return this;
        }
    }
}

/*
 * Wires the lesson intro fragment. onCreate reads the intro type from the arguments and fills the
 * services before the parent's onCreate, and onCreateView inflates the intro layout if the parent
 * gives none. onViewCreated fires the notifier whose callback binds the text and the start button,
 * then runs setupBase and init. onDestroyView clears those views, and the builder is the way to
 * pass the intro type in.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.enums.LessonIntroType;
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
 * LessonIntroFragment with its services, its intro type argument and its views bound.
 */
public final class LessonIntroFragment_
        extends LessonIntroFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Key under which the builder stores the intro type and injectFragmentArguments_ reads it
     * back.
     */
    public static final String LESSONINTROTYPE_ARG = "lessonIntroType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ registers on it; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The type is read before super.onCreate, so init always finds it set whenever it was
        // given.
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
            if (args_.containsKey(LESSONINTROTYPE_ARG)) {
                // The enum travels as a Serializable and is cast back. If the key is absent, the
                // field stays null and init leaves the layout text as it is. Example:
                // builder().lessonIntroType(LessonIntroType.TEACHBOT_INTRO).build() stores that
                // constant here, so init swaps in the teach-bot text.
                lessonIntroType = (LessonIntroType) args_.getSerializable(LESSONINTROTYPE_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; otherwise the intro layout is inflated
        // unattached for the fragment host to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lesson_intro, container, false);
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
        // Dropping these lets the old views be freed, and the click listener set in init goes with
        // the button.
        introText = null;
        introStartButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        introText = ((TextView) hasViews.internalFindViewById(R.id.introText));
        introStartButton = ((Button) hasViews.internalFindViewById(R.id.introStartButton));
        setupBase();
        // init sets the text and the button listener, so both views must already be bound here.
        init();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LessonIntroFragment> {

        @Override
        public LessonIntroFragment build() {
            LessonIntroFragment_ fragment_ = new LessonIntroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ lessonIntroType(LessonIntroType lessonIntroType) {
            args.putSerializable(LESSONINTROTYPE_ARG, lessonIntroType);
            return this;
        }
    }
}

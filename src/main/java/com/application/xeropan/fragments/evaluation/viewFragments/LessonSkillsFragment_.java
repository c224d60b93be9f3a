/*
 * Subclass that fills in LessonSkillsFragment's dependencies and views. During onCreate, init_
 * registers the fragment for view changes and assigns the shared singletons; onCreateView falls
 * back to inflating fragment_lesson_skills; after the view is created, onViewChanged finds root
 * and calls setupBase and then init. The loading show and hide methods send their superclass calls
 * to the UI thread through UiThreadExecutor. FragmentBuilder_ builds instances of this subclass
 * with an arguments bundle.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonSkillsFragment_ extends LessonSkillsFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; getBean returns null for a class never put, and its
     * cast is unchecked.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public LessonSkillsFragment_() {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has swapped in, so view changes reach this
        // fragment's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    public <T> T getBean(Class<T> clazz) {
        return (T)this.beans_.get(clazz);
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback onLoadingViewsDone, final boolean clearCtx) {
        // Runs the superclass method on the UI thread with no delay, so callers on any thread can
        // use it; the same applies to every loading method below.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonSkillsFragment_.super.hideFullScreenLoading(onLoadingViewsDone, clearCtx);
            }
        }, 0L);
    }

    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonSkillsFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback onLoadingViewsDone) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonSkillsFragment_.super.hideXLoading(onLoadingViewsDone);
            }
        }, 0L);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback onLoadingViewsDone, final boolean clearCtx) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonSkillsFragment_.super.hideXLoading(onLoadingViewsDone, clearCtx);
            }
        }, 0L);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set between the two.
        return this.contentView_ == null?null:(T)this.contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration made in init_ lands on it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority; the layout is inflated only if it returned
        // null, and it is not attached to the container here.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_lesson_skills, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view hierarchy is not held by the fragment.
        this.contentView_ = null;
        this.root = null;
    }

    public void onViewChanged(HasViews hasViews) {
        // root must be bound before setupBase and init, which run in that order.
        this.root = (LinearLayout)hasViews.internalFindViewById(R.id.root);
        this.setupBase();
        this.init();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment through the notifier it registered with in
        // onCreate.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonSkillsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonSkillsFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonSkillsFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LessonSkillsFragment> {
        public FragmentBuilder_() {
        }

        public LessonSkillsFragment build() {
            // Builds the subclass, not LessonSkillsFragment itself, so the wiring above takes
            // place, and attaches the collected arguments.
            LessonSkillsFragment_ fragment_ = new LessonSkillsFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}

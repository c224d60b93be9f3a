/*
 * Concrete subclass that does the wiring for SampleLessonEvaluationFragment. It inflates the
 * shared evaluation layout, fills the view fields once the view exists, sets the service and
 * manager fields during onCreate, and reroutes the UI-thread methods through UiThreadExecutor. It
 * reads no fragment arguments. bind is not rerouted, so it runs on the caller's thread, while the
 * dismissLoading call inside it is queued for the main thread. FragmentBuilder_ creates instances.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class SampleLessonEvaluationFragment_
    extends SampleLessonEvaluationFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keeps a view from the parent if it made one; otherwise inflates fragment_base_evaluation
     * without attaching it, since the fragment manager adds the returned view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container,savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }

        return contentView_;
    }

    /**
     * Runs the parent's teardown, then releases the content view and all looked-up views,
     * including fragmentContainerRoot, so they can be collected with the old hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        bottomHint = null;
        tooltipContainer = null;
        continueWithLessonsRecyclerView = null;
        fragmentContainer = null;
        scrollView = null;
        doneButton = null;
        fragmentContainerRoot = null;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The static notifier is swapped only for the duration of init_ and the parent's onCreate, so
     * the listener registered in init_ belongs to this fragment. The service fields are set before
     * the parent's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Registers for view-change callbacks, then fetches the application and each service or
     * manager through its getInstance_ accessor with the current activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    /**
     * View fields are filled only after the parent's onViewCreated returns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each lookup searches the current content view by id. A missing id leaves the field null, and
     * a view of another type makes the cast throw.
     */
    @Override
    public void onViewChanged(HasViews views) {
        bottomHint = (TextView) views.internalFindViewById(R.id.bottomHint);
        tooltipContainer = (FrameLayout) views.internalFindViewById(R.id.tooltipContainer);
        continueWithLessonsRecyclerView = (RecyclerView) views.internalFindViewById(R.id.continueWithLessonsRecyclerView);
        fragmentContainer = (LinearLayout) views.internalFindViewById(R.id.fragmentContainer);
        scrollView = (ObservableScrollView) views.internalFindViewById(R.id.scrollView);
        doneButton = (ButtonViewWithSecondary) views.internalFindViewById(R.id.doneButton);
        fragmentContainerRoot = (LinearLayout) views.internalFindViewById(R.id.fragmentContainerRoot);
    }

    /**
     * Yields null while no content view exists, before onCreateView or after onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    /**
     * Stores one object per class for the BeanHolder contract.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Putting the same class again overwrites the earlier object.
     */
    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz,bean);
    }

    /**
     * Returns null when nothing was stored for the class; the unchecked cast fails only where the
     * value is used.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * These overrides queue the parent method as a main-thread task with zero delay instead of
     * calling it directly.
     */
    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SampleLessonEvaluationFragment_.super.dismissLoading();
            }
        }, 0);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SampleLessonEvaluationFragment_.super.showBottomHint(text);
            }
        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SampleLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SampleLessonEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SampleLessonEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }, 0);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SampleLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0);
    }

    /**
     * Wrapping this method too means its isAdded check runs in a main-thread task, and the
     * showFinishButton it calls is then queued once more.
     */
    @Override
    void showFinishButtonOnUiThread() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SampleLessonEvaluationFragment_.super.showFinishButtonOnUiThread();
            }
        }, 0);
    }

    /**
     * Collects arguments into args; this fragment defines no argument setters of its own.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SampleLessonEvaluationFragment> {

        @Override
        public SampleLessonEvaluationFragment build() {
            // Instantiates this subclass so that the wiring above applies, and attaches the bundle
            // before returning it.
            SampleLessonEvaluationFragment_ fragment_ = new SampleLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

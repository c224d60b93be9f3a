/*
 * Concrete fragment for this test. In onCreate it reads the "test" argument and the app
 * singletons. When the view exists it finds the views, hooks the next and check clicks, and then
 * runs initBase and initMain in that order. Each UI-thread method overridden here runs the parent
 * body through UiThreadExecutor, so calls from bridge or Timer threads reach the views on the UI
 * thread. onDestroyView drops every view reference, and FragmentBuilder_ creates instances that
 * carry the test in their arguments.
 */
package com.application.xeropan.tests.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType5_
        extends TestType5
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and notifies it from onViewCreated, which triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Bundle key of the TestDTO, shared by the builder and injectFragmentArguments_.
     */
    public final static String TEST_ARG = "test";
    /**
     * The inflated root view. internalFindViewById returns null while it is unset, before
     * onCreateView or after onDestroyView.
     */
    private View contentView_;

    public static TestType5_.FragmentBuilder_ builder() {
        return new TestType5_.FragmentBuilder_();
    }

    /**
     * Runs before super.onCreate and uses getActivity, so the fragment must be attached. The
     * registration goes to the notifier that onCreate has just installed.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // test is left as it is when there are no arguments or no "test" key, so a value set
        // through bind is kept.
        if (args_ != null) {
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Runs the parent body on the UI thread through UiThreadExecutor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.hideCorrectAnswerPopup();
            }
        }, 0L);
    }

    @Override
    public void hideList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.hideList();
            }
        }, 0L);
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for init_ and super.onCreate and then restores the
        // previous one, so the registration in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the view from super if there is one, otherwise inflates the test layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_5_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulls the view fields after super, so the parent's null checks treat the views as gone
        // once the view is destroyed.
        super.onDestroyView();
        contentView_ = null;
        webView = null;
        webViewContainer = null;
        rootLayout = null;
        audio = null;
        recyclerView = null;
        check = null;
        listViewRelative = null;
        checker = null;
        testDescription = null;
        contentAudio = null;
        testCorrectionView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        webViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.webViewContainer));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        audio = ((RelativeLayout) hasViews.internalFindViewById(R.id.audio));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
        listViewRelative = ((RelativeLayout) hasViews.internalFindViewById(R.id.listViewRelative));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        contentAudio = ((ContentAudio) hasViews.internalFindViewById(R.id.contentAudio));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType5_ .this.nextClicked();
                }
            });
        }
        // The check click is hooked on the check field found above; the next button is looked up
        // directly.
        View view_check = check;
        if (view_check != null) {
            view_check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType5_ .this.checkClicked();
                }
            });
        }
        initBase();
        initMain();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notifies after super, when the root view is set, so onViewChanged can find the views.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void rightOrUserAnswerUI(final boolean good) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.rightOrUserAnswerUI(good);
            }
        }, 0L);
    }

    /**
     * checkTest calls this from its Timer thread; the override moves the page call onto the UI
     * thread.
     */
    @Override
    void runCorrect() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.runCorrect();
            }
        }, 0L);
    }

    /**
     * The bridge's setTags calls this from a bridge thread; the list rebuild and its animation
     * then run on the UI thread.
     */
    @Override
    public void setAdapter(final String[] tags, final String selectedTag) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.setAdapter(tags, selectedTag);
            }
        }, 0L);
    }

    /**
     * Reached from the page's setTestResult on a bridge thread; the result handling runs on the UI
     * thread.
     */
    @Override
    public void setTestInUI(final boolean good, final int correctAnsers, final int allAnswers) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.setTestInUI(good, correctAnsers, allAnswers);
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.showCorrectAnswer();
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean restore) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.showCorrectAnswerPopup(restore);
            }
        }, 0L);
    }

    @Override
    public void showWebViewInUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType5_ .super.showWebViewInUi();
            }
        }, 0L);
    }

    /**
     * build creates the subclass and gives it the collected arguments. test stores the DTO under
     * TEST_ARG, which injectFragmentArguments_ reads back in onCreate.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TestType5>
    {


        @Override
        public TestType5 build() {
            TestType5_ fragment_ = new TestType5_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}

/*
 * Wires up the true-or-false swipe test fragment. The builder stores the test as an argument.
 * Before the parent's onCreate, init_ injects the answer titles, the test, the application and the
 * managers. The view comes from the parent or is inflated from the swipe layout. Once the view
 * exists, onViewChanged binds the views and the click listeners through the kept contentView_,
 * then runs initBase and afterViews. Three answer and popup methods are re-posted to the UI
 * thread, and onDestroyView drops every bound view.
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType10_
        extends TestType10
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Bundle key under which the builder stores the test and injectFragmentArguments_ reads it
     * back.
     */
    public final static String TEST_ARG = "test";
    /**
     * Root view of the fragment; null before onCreateView and after onDestroyView, and in those
     * states internalFindViewById returns null.
     */
    private View contentView_;

    public static TestType10_.FragmentBuilder_ builder() {
        return new TestType10_.FragmentBuilder_();
    }

    /**
     * Runs before the parent's onCreate, so the parent already sees the answer titles, the test
     * and the managers.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        // Registers with the fragment's own notifier, which onCreate has made current, so
        // notifyViewChanged in onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        correctAnswerTitles = resources_.getStringArray(R.array.test_correction_popup_view_right_answers);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        resourceManager = ResourceManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, or without the key, the test field keeps whatever value it had.
        if (args_ != null) {
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast: the class asked for must be the one the bean was put under.
        return ((T) beans_.get(clazz));
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Hands the parent's version to the UI thread with zero delay, so this method can be
        // called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType10_ .super.hideCorrectAnswerPopup();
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
        // Makes this fragment's notifier current while init_ and the parent's onCreate run, then
        // restores the previous one, so listeners registered in between go to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes priority; the swipe layout is inflated, unattached to the
        // container, only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.true_false_swipe_images, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent's teardown so that no part of the old view tree is held until
        // the next onCreateView.
        contentView_ = null;
        background = null;
        frame = null;
        checker = null;
        rootLayout = null;
        trueText = null;
        falseText = null;
        correctCardsFirstRow = null;
        testDescription = null;
        testRoot = null;
        resultContainer = null;
        testContentContainer = null;
        testCorrectionView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id; the click listeners below are set
        // only when their view exists.
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        frame = ((SwipeFlingAdapterView) hasViews.internalFindViewById(R.id.frame));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        trueText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.trueText));
        falseText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.falseText));
        correctCardsFirstRow = ((LinearLayout) hasViews.internalFindViewById(R.id.correctCardsFirstRow));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        testRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.testRoot));
        resultContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.resultContainer));
        testContentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.testContentContainer));
        testCorrectionView = ((TestCorrectionView) hasViews.internalFindViewById(R.id.testCorrectionView));
        // Only given a click listener here, not kept in a field.
        View view_translateText = hasViews.internalFindViewById(R.id.translateText);
        if (checker != null) {
            checker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType10_ .this.next();
                }
            });
        }
        if (view_translateText != null) {
            view_translateText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType10_ .this.translate();
                }
            });
        }
        // Both run only after every view field above is set, and again each time a new view is
        // created.
        initBase();
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the source of views, after the parent's
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType10_ .super.showCorrectAnswer();
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean restore) {
        // The restore flag is final so the posted task can pass it on to the parent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType10_ .super.showCorrectAnswerPopup(restore);
            }
        }, 0L);
    }

    /**
     * Builds the generated subclass and passes the test in the argument bundle.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TestType10>
    {


        @Override
        public TestType10 build() {
            // Creates the subclass, not TestType10 itself, so the injection and view binding above
            // take place.
            TestType10_ fragment_ = new TestType10_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            // Puts the test into the builder's bundle, which build then sets as the fragment's
            // arguments.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}

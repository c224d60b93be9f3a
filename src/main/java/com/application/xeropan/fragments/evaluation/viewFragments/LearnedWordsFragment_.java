/*
 * Extends LearnedWordsFragment to fill in its helpers, inflate fragment_learned_words when the
 * parent class returns no view, and look up its views by id. During onCreate the fragment's own
 * notifier is made the current one, so init_ registers this fragment with it. onViewCreated then
 * fires that notifier, which runs onViewChanged: each view field is looked up, then init() is
 * called. onDestroyView clears the view fields so the old view tree is not held, and
 * putBean/getBean keep one bean per class in a map.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.WordLearnStateView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LearnedWordsFragment with its beans injected, its layout inflated and its views bound; init()
 * runs once the views are there.
 */
public final class LearnedWordsFragment_ extends LearnedWordsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    /**
     * Holds this fragment as its listener; notifyViewChanged on it is what runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ only
        // because onCreate swapped it in just before calling here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is replace, init_, super.onCreate, restore; restoring the previous notifier
        // afterwards keeps later registrations from landing on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class gets the first chance to make the view; the layout is inflated only
        // when it returns null, with attachToRoot false so the container is not attached twice.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_learned_words, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view exists; this binds every view field and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With contentView_ null, internalFindViewById returns null until onCreateView runs again.
        contentView_ = null;
        active = null;
        arrow = null;
        endSeparator = null;
        passive = null;
        recyclerViewHeader = null;
        root = null;
        wordsRecycleView = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView; an id missing from the layout
        // also gives null, as findViewById does.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        active = (WordLearnStateView) hasViews.internalFindViewById(R.id.active);
        arrow = (ImageView) hasViews.internalFindViewById(R.id.arrow);
        endSeparator = hasViews.internalFindViewById(R.id.endSeparator);
        passive = (WordLearnStateView) hasViews.internalFindViewById(R.id.passive);
        recyclerViewHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.recyclerViewHeader);
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        wordsRecycleView = (RecyclerView) hasViews.internalFindViewById(R.id.wordsRecycleView);
        // init() runs only after every view field has been assigned.
        init();
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LearnedWordsFragment> {

        @Override
        public LearnedWordsFragment build() {
            LearnedWordsFragment_ fragment_ = new LearnedWordsFragment_();
            // The builder's collected arguments go on a new LearnedWordsFragment_, so callers get
            // the subclass that has its helpers and views filled in.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

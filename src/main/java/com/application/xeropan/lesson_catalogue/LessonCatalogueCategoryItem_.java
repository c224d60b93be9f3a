/*
 * Subclass through which view lookup and threading run. Construction registers it for view
 * callbacks and looks up the web service; onFinishInflate inflates the layout once and triggers
 * onViewChanged, which finds each view by id and then calls init. bind, addItems and fadeIn are
 * posted to the UI thread, while fetchPage and reFetchLesson run as background executor tasks. The
 * static build methods construct an instance and call onFinishInflate, so it is ready when made
 * from code.
 */
package com.application.xeropan.lesson_catalogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonCatalogueLessonDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ScrollHandleRecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonCatalogueCategoryItem_ extends LessonCatalogueCategoryItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * This instance's own notifier; init_ registers the listener on it so that notifyViewChanged
     * reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LessonCatalogueCategoryItem_(Context context) {
        super(context);
        init_();
    }

    public LessonCatalogueCategoryItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LessonCatalogueCategoryItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LessonCatalogueCategoryItem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * An instance made in code is not inflated from XML, so onFinishInflate is called here to
     * inflate the layout and find the views.
     */
    public static LessonCatalogueCategoryItem build(Context context) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LessonCatalogueCategoryItem build(Context context, AttributeSet attrs) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LessonCatalogueCategoryItem build(Context context, AttributeSet attrs, int defStyle) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LessonCatalogueCategoryItem build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LessonCatalogueCategoryItem_ instance = new LessonCatalogueCategoryItem_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this instance's notifier so the registration lands on it, then restores the
     * previous one. webServerService is set here, before any view callback runs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        webServerService = WebServerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Posts the base addItems to the UI thread with no delay, so it may be called from any thread,
     * including the fetch callback.
     */
    @Override
    protected void addItems(final LessonCatalogueLessonDTO lessonCatalogueLessonDTO) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LessonCatalogueCategoryItem_.super.addItems(lessonCatalogueLessonDTO);
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * The base bind always runs through the UI thread executor, whatever thread calls this.
     */
    @Override
    public void bind(final LessonCatalogueCategoryDTO catalogueVM,
            final LessonCatalogueProvider lessonCatalogueProvider, final int position, final int size) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LessonCatalogueCategoryItem_.super.bind(catalogueVM, lessonCatalogueProvider, position, size);
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    protected void fadeIn(final View view) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LessonCatalogueCategoryItem_.super.fadeIn(view);
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Runs the base request as a background task; any Throwable goes to the default uncaught
     * exception handler.
     */
    @Override
    protected void fetchPage(final int groupNumber, final int page, final int tagId) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LessonCatalogueCategoryItem_.super.fetchPage(groupNumber, page, tagId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    /**
     * Unchecked cast: the caller's expected type must match the view with that id, or a
     * ClassCastException follows where the result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Inflates the layout into this view and notifies the listener only on the first call; the
     * base onFinishInflate runs on every call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lesson_catalogue_category_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Each field becomes the view with the matching id, or null if the layout lacks that id. init
     * runs last because it uses lessonRecycleView and shimmerLayout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        header = ((LinearLayout) hasViews.internalFindViewById(R.id.header));
        titleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.titleContainer));
        catalogueCategoryTitle = ((TextView) hasViews.internalFindViewById(R.id.catalogueCategoryTitle));
        placeHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.placeHolder));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        itemTagContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.itemTagContainer));
        itemTagText = ((TextView) hasViews.internalFindViewById(R.id.itemTagText));
        stateCounter = ((TextView) hasViews.internalFindViewById(R.id.stateCounter));
        lessonContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.lessonContainer));
        stateContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.stateContainer));
        lessonRecycleView = ((ScrollHandleRecyclerView) hasViews.internalFindViewById(R.id.lessonRecycleView));
        init();
    }

    /**
     * Same background wrapping as fetchPage; kept package-private to override the base method of
     * the same access.
     */
    @Override
    void reFetchLesson(final int lessonId) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LessonCatalogueCategoryItem_.super.reFetchLesson(lessonId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }
}

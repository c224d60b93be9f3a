/*
 * A fragment that shows two or three pages of expression lists under a tab bar, keeps a
 * start-lesson button in step with the word counts of the selected tab, and launches a lesson for
 * that tab. init builds the pages from tabType, links the tab bar to the pager, and defers the
 * first page's setup until the pager first reports a scroll. updateTabBar, the
 * ExpressionTabController entry point, stores header counts, fills the tab counters and enables
 * the button. A click checks the count and the host's lesson timer, locks the pager and header,
 * fetches a test in the background and, for a valid lesson with tests, starts ContentActivity_ for
 * a result; failures show a dialog whose retry repeats the fetch.
 */
package com.application.xeropan.fragments;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.ExpressionLearnerAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.interfaces.ExpressionTabController;
import com.application.xeropan.models.dto.ExpressionHeaderInfoDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionLearnerType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.uielements.ExpressionLearnerViewPager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ExpressionLearnerTabView;
import com.application.xeropan.views.ExpressionLearnerTabView_;
import com.application.xeropan.views.UxMainButtonView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_expression_learner_details)
public class ExpressionLearnerDetailsFragment extends XFragment implements SmartTabLayout.TabProvider, ExpressionTabController {

    /**
     * Log tag, used only by the scroll-state callback.
     */
    private static final String TAG = ExpressionLearnerDetailsFragment.class.getSimpleName();

    /**
     * Tab currently shown; onPageSelected overwrites it, and it picks both the count that gates
     * the button and the expression group sent with the lesson request. setButtonState,
     * startButtonClicked and init dereference it, so it must be supplied.
     */
    @FragmentArg
    protected ExpressionLearnerTab selectedTab;

    /**
     * Decides how many pages exist and how tabs map to positions, and supplies the expression type
     * key for requests.
     */
    @FragmentArg
    protected ExpressionLearnerType tabType = ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS;

    /**
     * When non-null, the lesson is fetched through the category endpoint; it is also handed to
     * every list page that gets bound.
     */
    @FragmentArg
    protected Integer categoryId;

    @ViewById
    protected SmartTabLayout expressionTabBar;
    @ViewById
    protected ExpressionLearnerViewPager expressionViewPager;

    @ViewById
    protected RelativeLayout expressionLearnerHeader;

    @Bean
    protected WebServerService webServerService;
    @Bean
    protected LessonManager lessonManager;

    @ViewById
    protected UxMainButtonView startLessonButton;

    @FragmentArg
    protected String title;

    /**
     * Built in init over pages; callers check getPage for null before casting a page to
     * ExpressionListFragment.
     */
    private ExpressionLearnerAdapter adapter;
    private FragmentPagerItems pages;

    /**
     * False until initFirstPage runs from the first onPageScrolled; onPageSelected and onResume do
     * nothing page-related while it is false.
     */
    private boolean tabInitialized;
    /**
     * Passed to each page at bind time; updateTabCounters turns it off for good, so pages bound
     * after the first counts arrive get false.
     */
    private boolean enableTabRefresh = true;
    /**
     * Latest counts from updateTabBar; null until then, which setButtonState treats as a count of
     * zero.
     */
    private ExpressionHeaderInfoDTO expressionHeaderInfo;

    private ExpressionLearnerActivity getExpressionLearnerActivity() {
        return (ExpressionLearnerActivity) getActivity();
    }

    /**
     * Selects pageIndex in the pager and also scrolls it directly to pageIndex times the screen
     * width, e.g. index 2 on a 1080-pixel-wide screen gives scrollX 2160; then marks that tab
     * selected and binds its page.
     */
    private void initFirstPage(int pageIndex) {
        if (!isAdded()) {
            return;
        }
        // A negative index returns before tabInitialized is set, so the next onPageScrolled tries
        // again.
        if (pageIndex < 0) {
            return;
        }
        int scrollX = UiUtils.getWidth(getContext()) * pageIndex;
        if (expressionViewPager != null) {
            expressionViewPager.setCurrentItem(pageIndex);
            expressionViewPager.scrollTo(scrollX, 0);
        }
        if (expressionTabBar != null && expressionTabBar.getTabAt(pageIndex) != null) {
            ((ExpressionLearnerTabView) expressionTabBar.getTabAt(pageIndex)).itemSelected(true);
        }
        if (adapter != null && adapter.getPage(pageIndex) != null) {
            ((ExpressionListFragment) adapter.getPage(pageIndex)).bind(selectedTab, tabType.getExpressionType(), this, categoryId, enableTabRefresh);
        }

        // Set even if a view or page was still missing, so later scroll events never call this
        // again.
        tabInitialized = true;
    }

    private boolean isExpressionLearnerActivity() {
        return getActivity() instanceof ExpressionLearnerActivity;
    }

    private boolean isXActivityInstance() {
        return getActivity() instanceof XActivity;
    }

    /**
     * Only the look of the button changes here; whether it accepts clicks is set separately by
     * setStartButtonEnabled.
     */
    private void setButtonState() {
        if (isAdded()) {
            int wordNumberOfTabIndex = 0;

            // Tabs outside these three cases, and a null header, leave the count at zero.
            if (expressionHeaderInfo != null)
                switch (selectedTab) {
                    case UNKNOWN_WORDS:
                        wordNumberOfTabIndex = expressionHeaderInfo.getUnknownExpressionCount();
                        break;
                    case PASSIVE_WORDS:
                        wordNumberOfTabIndex = expressionHeaderInfo.getPassiveExpressionCount();
                        break;
                    case ACTIVE_WORDS:
                        wordNumberOfTabIndex = expressionHeaderInfo.getActiveExpressionCount();
                        break;
                }

            // E.g. an unknown-words count of 0 gives the disabled style, a count of 3 the enabled
            // style.
            if (wordNumberOfTabIndex < 1) {
                startLessonButton.setDisabledStyle();
            } else {
                startLessonButton.setEnabledStyle();
            }
        }
    }

    /**
     * Must run after selectedTab is updated, since the new position is read from it.
     */
    private void setButtonTitle(int prevPagePosition) {
        if (!isAdded() || startLessonButton == null) {
            return;
        }
        // Moving from position 2 to 1 slides RIGHT; moving from 0 to 1, or staying put, slides
        // LEFT.
        UxMainButtonView.SlideDirection slideDir = prevPagePosition > tabType.getTabPosition(selectedTab) ? UxMainButtonView.SlideDirection.RIGHT : UxMainButtonView.SlideDirection.LEFT;
        startLessonButton.changeTitleWithSlideAnim(getResources().getString(selectedTab.getPracticeButtonTitleRes()), slideDir);
        setButtonState();
    }

    /**
     * Toggles clickability, unlike setButtonState, which only sets the style.
     */
    private void setStartButtonEnabled(boolean buttonEnabled) {
        if (buttonEnabled) {
            startLessonButton.enableButton();
        } else {
            startLessonButton.disableButton(false);
        }
    }

    /**
     * Undoes what startExpressionLerner locked: header controls and swiping come back and the
     * button is reset. Returns early if the button or header is not bound.
     */
    private void setUIEnabled() {
        if (startLessonButton == null || expressionLearnerHeader == null) {
            return;
        }
        UiUtils.setEnabledAll(expressionLearnerHeader, true);
        expressionViewPager.setSwipeable(true);
        startLessonButton.resetButton();
    }

    private void showNotEnoughExpressionPopUp() {
        if (isExpressionLearnerActivity()) {
            getExpressionLearnerActivity().showNotEnoughExpressionPopUp(startLessonButton, tabType, false);
        }
    }

    /**
     * The count is taken again from expressionHeaderInfo, which must be set by updateTabBar first;
     * the button is disabled in init and onResume and only enabled by updateTabBar.
     */
    private void startButtonClicked() {
        int wordNumberOfTabIndex = 0;

        switch (selectedTab) {
            case UNKNOWN_WORDS:
                wordNumberOfTabIndex = expressionHeaderInfo.getUnknownExpressionCount();
                break;
            case PASSIVE_WORDS:
                wordNumberOfTabIndex = expressionHeaderInfo.getPassiveExpressionCount();
                break;
            case ACTIVE_WORDS:
                wordNumberOfTabIndex = expressionHeaderInfo.getActiveExpressionCount();
                break;
        }
        // With a count of at least 1, the timer check applies only when the context is an
        // ExpressionLearnerActivity with its lesson timer available; otherwise the lesson starts
        // straight away.
        if (wordNumberOfTabIndex >= 1) {
            if (getContext() instanceof ExpressionLearnerActivity) {
                ExpressionLearnerActivity expressionLearnerActivity = (ExpressionLearnerActivity) getContext();
                if (expressionLearnerActivity.lessonTimerAvailable()) {
                    if (expressionLearnerActivity.hasTimeToSolveLessons()) {
                        startExpressionLerner();
                    } else {
                        // With no time left, the pro popup is shown and the button reset so it can
                        // be pressed again.
                        expressionLearnerActivity.showRunOutOfTimeProPopup();
                        startLessonButton.resetButton();
                    }
                } else {
                    startExpressionLerner();
                }
            } else {
                startExpressionLerner();
            }
        } else {
            showNotEnoughExpressionPopUp();
        }
    }

    /**
     * Pager and header stay locked for the whole fetch; every error and empty-lesson path calls
     * setUIEnabled to unlock them.
     */
    private void startExpressionLerner() {
        expressionViewPager.setSwipeable(false);
        UiUtils.setEnabledAll(expressionLearnerHeader, false);
        if (categoryId != null) {
            getExpressionTestByCategory();
        } else {
            getExpressionTest();
        }
    }

    /**
     * On returning to the fragment, for example from the started lesson, the button stays disabled
     * until fresh counts come through updateTabBar, and the current page reloads.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (tabInitialized) {
            setUIEnabled();
            setStartButtonEnabled(false);
            refreshCurrentPage(tabType.getTabPosition(selectedTab));
        }
    }

    /**
     * Refreshes the current page at once, then flags every created page, the current one included,
     * with needToRefresh. Nothing happens if the current page has not been created.
     */
    protected void refreshCurrentPage(int currentPosition) {
        if (adapter != null && adapter.getPage(currentPosition) != null) {
            ((ExpressionListFragment) adapter.getPage(currentPosition)).refresh();
            // mark every loaded page as needing a refresh
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getPage(i) != null) {
                    ((ExpressionListFragment) adapter.getPage(i)).needToRefresh();
                }
            }
        }
    }

    @AfterViews
    protected void init() {
        // Must come before setViewPager, which builds the tab views through createTabView.
        expressionTabBar.setCustomTabView(this);

        // The title bar is only touched when the host is an ExpressionLearnerActivity; a null or
        // empty title leaves the existing one.
        if (getXActivity() instanceof ExpressionLearnerActivity) {
            getXActivity().getTitleBar().setShadowInvisible(true);
            if (title != null && !title.isEmpty()) {
                getXActivity().getTitleBar().setTitle(title);
            }
        }

        // Two pages for ACTIVE_AND_PASSIVE_EXPRESSIONS, three for FAVOURITE_EXPRESSIONS and
        // CATEGORY_EXPRESSIONS; all pages use the same fragment class and differ only by what bind
        // gives them.
        switch (tabType) {
            case ACTIVE_AND_PASSIVE_EXPRESSIONS: {
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(getActivity());
                creator.add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class);
                creator.add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class);
                pages = creator.create();
                break;
            }
            case FAVOURITE_EXPRESSIONS:
            case CATEGORY_EXPRESSIONS: {
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(getActivity());
                creator.add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class);
                creator.add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class);
                creator.add(ExpressionListFragment.class.getSimpleName(), ExpressionListFragment_.class);
                pages = creator.create();
                // A limit of 2 keeps all three pages alive, so swiping between them does not
                // recreate them.
                expressionViewPager.setOffscreenPageLimit(2);
                break;
            }
        }
        // Uses the child fragment manager, so the list pages are owned by this fragment rather
        // than the activity.
        adapter = new ExpressionLearnerAdapter(getChildFragmentManager(), pages);

        expressionViewPager.setSwipeable(true);
        expressionViewPager.setAdapter(adapter);
        expressionTabBar.setViewPager(expressionViewPager);

        // One indicator color per position, taken from that tab's color resource, so the indicator
        // changes color with the tab.
        int[] colors = new int[tabType.getTabsSize()];
        for (int i = 0; i < tabType.getTabsSize(); i++) {
            colors[i] = getResources().getColor(tabType.getTabAtPosition(i).getColorRes());
        }
        expressionTabBar.setSelectedIndicatorColors(colors);

        expressionTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageSelected: ");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll event, reported after the pager is laid out, triggers the
                // deferred first-page setup.
                if (!tabInitialized) {
                    initFirstPage(tabType.getTabPosition(selectedTab));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selections before setup are ignored; the old position is read before selectedTab
                // is overwritten, so setButtonTitle can pick the slide direction.
                if (tabInitialized) {
                    int prevPagePosition = tabType.getTabPosition(selectedTab);
                    selectedTab = tabType.getTabAtPosition(position);
                    // Exactly one tab view, the one at position, ends up marked selected.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        ((ExpressionLearnerTabView) expressionTabBar.getTabAt(i)).itemSelected(i == position);
                    }
                    setButtonTitle(prevPagePosition);

                    // Binding on each selection lets a page load lazily when first shown.
                    if (adapter != null && tabType != null && tabType.getExpressionType() != null &&
                            adapter.getPage(position) != null) {
                        ((ExpressionListFragment) adapter.getPage(position)).bind(selectedTab, tabType.getExpressionType(),
                                ExpressionLearnerDetailsFragment.this, categoryId, enableTabRefresh);
                    }
                }
            }
        });

        // The button starts with the title of the initial tab and stays disabled until counts
        // arrive.
        startLessonButton.bind(getResources().getString(selectedTab.getPracticeButtonTitleRes()), this::onStartLessonClicked);
        setStartButtonEnabled(false);
    }

    public void onStartLessonClicked(View clickedButton) {
        startButtonClicked();
    }

    /**
     * Each tab view gets its tab and the total tab count.
     */
    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        return ExpressionLearnerTabView_.build(getContext(), tabType.getTabAtPosition(position), tabType.getTabsSize());
    }

    /**
     * A null header or an unbound tab bar is ignored, leaving the button disabled; otherwise the
     * counts are stored before the counters and button state that read them.
     */
    @Override
    public void updateTabBar(ExpressionHeaderInfoDTO expressionHeaderInfo) {
        if (expressionHeaderInfo == null || expressionTabBar == null) {
            return;
        }
        this.expressionHeaderInfo = expressionHeaderInfo;
        setStartButtonEnabled(true);
        updateTabCounters(expressionHeaderInfo);
        setButtonState();
    }

    /**
     * Counter order follows the page order: passive then active for two tabs, unknown, passive,
     * active for three.
     */
    protected void updateTabCounters(ExpressionHeaderInfoDTO expressionHeaderInfo) {
        enableTabRefresh = false;
        switch (tabType) {
            case ACTIVE_AND_PASSIVE_EXPRESSIONS: {
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(0)).setTabCounter(expressionHeaderInfo.getPassiveExpressionCount());
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(1)).setTabCounter(expressionHeaderInfo.getActiveExpressionCount());
                break;
            }
            case CATEGORY_EXPRESSIONS:
            case FAVOURITE_EXPRESSIONS:
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(0)).setTabCounter(expressionHeaderInfo.getUnknownExpressionCount());
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(1)).setTabCounter(expressionHeaderInfo.getPassiveExpressionCount());
                ((ExpressionLearnerTabView) expressionTabBar.getTabAt(2)).setTabCounter(expressionHeaderInfo.getActiveExpressionCount());
                break;
        }
    }


    /**
     * Runs off the UI thread; the callback routes to UI-thread methods. A network failure shows a
     * dialog whose retry runs this same request again.
     */
    @Background
    protected void getExpressionTest() {
        if (!isAdded()) {
            return;
        }

        lessonManager.getExpressionTest(tabType.getExpressionType().getKey(), selectedTab.getExpressionGroup().getKey(), new Callback<LessonDTO>() {
            @Override
            public void failure(RetrofitError error) {
                handleError(error, new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        getExpressionTest();
                    }
                });
            }

            @Override
            public void success(final LessonDTO lessonDTO, Response response) {
                if (lessonDTO != null) {
                    showExpressionLearner(lessonDTO);
                } else {
                    // A successful call with an empty body is treated as an error with the same
                    // retry path.
                    handleError(getResources().getString(R.string.lesson_null_error), new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            if (isAdded()) {
                                getExpressionTest();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as getExpressionTest, but the request also carries categoryId and retries go back
     * to this method.
     */
    @Background
    protected void getExpressionTestByCategory() {
        if (!isAdded()) {
            return;
        }

        lessonManager.getExpressionTestByCategory(tabType.getExpressionType().getKey(), selectedTab.getExpressionGroup().getKey(), categoryId,
                new Callback<LessonDTO>() {
                    @Override
                    public void failure(RetrofitError error) {
                        handleError(error, new SimpleSuccessCallback() {
                            @Override
                            public void success() {
                                getExpressionTestByCategory();
                            }
                        });
                    }

                    @Override
                    public void success(final LessonDTO lessonDTO, Response response) {
                        if (lessonDTO != null) {
                            showExpressionLearner(lessonDTO);
                        } else {
                            handleError(getResources().getString(R.string.lesson_null_error), new SimpleSuccessCallback() {
                                @Override
                                public void success() {
                                    if (isAdded()) {
                                        getExpressionTestByCategory();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Only a valid lesson with at least one expression test starts the lesson screen; the other
     * cases unlock the UI through handleError or setUIEnabled.
     */
    @UiThread
    void showExpressionLearner(LessonDTO lesson) {
        if (!isAdded()) {
            return;
        }

        // An invalid lesson shows its own error message; retry reruns this check on the same
        // lesson through onLessonLoaded, without fetching again.
        if (!lesson.isValid()) {
            handleError(lesson.getErrorMessage(), new SimpleSuccessCallback() {
                @Override
                public void success() {
                    onLessonLoaded(lesson);
                }
            });
            return;
        }

        if (lesson.getExpressionTests() == null || lesson.getExpressionTests().size() == 0) {
            setUIEnabled();
            showNotEnoughExpressionPopUp();
            return;
        }

        // True only for the CATEGORY_EXPRESSIONS type with the UNKNOWN_WORDS tab selected.
        boolean fromCategoryUnknownWordsTab = tabType != null && selectedTab != null && tabType.equals(ExpressionLearnerType.CATEGORY_EXPRESSIONS)
                && selectedTab.equals(ExpressionLearnerTab.UNKNOWN_WORDS);
        // Started for a result with request code 2000.
        ContentActivity_.intent(ExpressionLearnerDetailsFragment.this)
                .lesson(lesson)
                .unknownExpressionExercise(fromCategoryUnknownWordsTab)
                .startForResult(2000);

        // Resets the button half a second after the launch; pager and header stay locked until
        // onResume calls setUIEnabled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetStartLessonButton();
            }
        }, 500);
    }

    /**
     * Guarded by isAdded, since it also runs from a delayed callback.
     */
    public void resetStartLessonButton() {
        if (isAdded()) {
            startLessonButton.resetButton();
        }
    }

    /**
     * Retry entry from the invalid-lesson dialog; does nothing once the fragment is detached.
     */
    public void onLessonLoaded(LessonDTO lessonDTO) {
        if (!isAdded()) {
            return;
        }
        showExpressionLearner(lessonDTO);
    }

    /**
     * A null error falls back to the string overload with a generic message.
     */
    @UiThread
    void handleError(final RetrofitError error, final SimpleSuccessCallback retryCallback) {
        if (!isAdded()) {
            return;
        }
        if (error == null) {
            handleError(getResources().getString(R.string.unkonown_error_in_expression_learner_details_fragment), retryCallback);
            return;
        }

        // The UI is unlocked before the host check, so it is unlocked even when no dialog can be
        // shown.
        setUIEnabled();

        if (getActivity() == null || !isXActivityInstance()) {
            return;
        }

        // The dialog text is the cause's toString, or empty when the error has no cause.
        String message = error.getCause() != null ? error.getCause().toString() : "";
        getXActivity().handleError(
                new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // Retry only runs while the fragment is still attached.
                        if (isAdded()) {
                            retryCallback.success();
                        }
                    }
                }));
    }

    /**
     * Same dialog flow as the overload above, with the message shown as given.
     */
    @UiThread
    void handleError(String message, final SimpleSuccessCallback retryCallback) {
        if (!isAdded()) {
            return;
        }

        setUIEnabled();

        if (getActivity() == null || !isXActivityInstance()) {
            return;
        }

        getXActivity().handleError(
                new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            retryCallback.success();
                        }
                    }
                }));
    }
}

/*
 * Loads the user's expression counts and categories from the web service on a background thread
 * and shows them on the UI thread as counters, two progress rings, a bar chart and a category list
 * backed by the shared categories list. Every load goes through startFetchOnUI, which shows the
 * full-screen loader; notifyUi or handleError hides it, and the error dialog's retry starts the
 * same load again. Taps on the counts, the favourites button or a category row all go through
 * openDetails, which stacks a details fragment over the screen until back removes it. The practice
 * button requests a passive-expression test in the background and starts ContentActivity with
 * request 2000; when that activity returns, onActivityResult reloads the screen because the counts
 * may have changed.
 */
package com.application.xeropan;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ExpressionLearnerDetailsFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionHeaderInfoDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionLearnerType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.ExpressionBarChart;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.SubscriptionStateTag;
import com.application.xeropan.views.UxMainButtonView;
import com.application.xeropan.views.WhiteButtonWhitShadowView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The expression learner: the user's passive and active expression counts, a practice of the
 * passive ones, the favourites and the expression categories. A count or a category opens its
 * expression tabs (ExpressionLearnerDetailsFragment) over the screen.
 */
@EActivity(R.layout.activity_expression_learner)
public class ExpressionLearnerActivity extends XActivity {

    @Bean
    protected TooltipManager tooltipManager;
    @Bean
    protected SalesFlowManager salesFlowManager;
    @Bean
    protected LessonManager lessonManager;

    /** Opens the screen scrolled down to the categories. */
    @Extra
    protected boolean scrollToCategories;
    /** Draws attention to the category icons once they are shown. */
    @Extra
    protected boolean pulseCategoryIcons;

    @ViewById
    FrameLayout notchContainer;
    @ViewById
    FrameLayout expressionLearnerContainer;
    @ViewById
    LinearLayout statisticalContainer;
    @ViewById
    FrameLayout tooltipContainer;
    @ViewById
    RecyclerView categoryRecyclerView;
    @ViewById
    TextView expressionMaxCounter;
    @ViewById
    ObservableScrollView scrollableRoot;
    @ViewById
    RelativeLayout root;
    @ViewById
    WhiteButtonWhitShadowView favoriteExpressionsButton;
    @ViewById
    UxMainButtonView startPracticeButton;
    @ViewById
    CircularProgressView activeProgressBar;
    @ViewById
    CircularProgressView passiveProgressBar;
    @ViewById
    TextView activeExpressionCounter;
    @ViewById
    TextView passiveExpressionCounter;
    @ViewById
    ExpressionBarChart expressionBarChart;
    @ViewById
    MaterialRippleLayout activeExpressionsContainer;
    @ViewById
    MaterialRippleLayout passiveExpressionsContainer;
    @ViewById
    FrameLayout shopContainer;
    @ViewById
    SubscriptionStateTag subscriptionTag;
    @FragmentById
    TitleBar titleBar;

    /**
     * One helper is kept for the activity's lifetime and shows every not-enough popup.
     */
    private final SimplePopupHelper popupHelper = new SimplePopupHelper();
    /**
     * Backing list of CategoryAdapter; only notifyUi changes its contents, and it clears the list
     * first so a reload never duplicates rows.
     */
    private final List<ExpressionCategoryDTO> categories = new ArrayList<>();
    /**
     * Holds the last successful load and is null until the first one arrives, which makes the
     * practice button show the not-enough popup.
     */
    private ExpressionLearnerDTO expressionLearner;

    @AfterViews
    protected void init() {
        titleBar.init(this, getString(R.string.expression_learner_title));
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list sits inside scrollableRoot, so the outer scroll view does the scrolling instead
        // of the list.
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setAdapter(new CategoryAdapter());
        startPracticeButton.bind(getString(R.string.expression_learner_practice_passive_words), v -> startPassiveExpressionLerner());
        favoriteExpressionsButton.setOnClickListener(v -> openDetails(ExpressionLearnerType.FAVOURITE_EXPRESSIONS,
                ExpressionLearnerTab.UNKNOWN_WORDS, null, getString(R.string.expression_learner_favourites)));
        // Pro users get the pro tag; with no current user the tag is bound as not pro.
        subscriptionTag.bind(app.getCurrentUser() != null && app.getCurrentUser().isPro());
        // lessonTimer is read by lessonTimerAvailable and hasTimeToSolveLessons, and both treat a
        // null timer as unavailable.
        lessonTimer = LessonTimer_.getInstance_(this);
        startFetchOnUI();
    }

    @UiThread
    public void startFetchOnUI() {
        // The loader stays up until notifyUi or handleError hides it.
        showFullScreenLoading();
        fetchData();
    }

    @Background
    void fetchData() {
        // Both callbacks hand off to UI-thread methods, so the views are only touched there.
        webServerService.getExpressionCategories(new Callback<ExpressionLearnerDTO>() {
            @Override
            public void success(ExpressionLearnerDTO expressionLearnerDTO, Response response) {
                notifyUi(expressionLearnerDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error);
            }
        });
    }

    /**
     * Shows the counts, the chart and the categories; then scrolls to the categories when the
     * screen was opened for them.
     */
    @UiThread
    void notifyUi(ExpressionLearnerDTO expressionLearnerDTO) {
        hideFullScreenLoading();
        expressionLearner = expressionLearnerDTO;
        ExpressionHeaderInfoDTO info = expressionLearnerDTO.getExpressionHeaderInfo();
        // A missing header counts as all zeros. For example, passive 3, active 2 and unknown 5
        // give a max of 10, so each ring shows its count out of 10 and the max label reads 10.
        int passive = info != null ? info.getPassiveExpressionCount() : 0;
        int active = info != null ? info.getActiveExpressionCount() : 0;
        int max = info != null ? passive + active + info.getUnknownExpressionCount() : 0;
        passiveExpressionCounter.setText(String.valueOf(passive));
        activeExpressionCounter.setText(String.valueOf(active));
        expressionMaxCounter.setText(getString(R.string.expression_learner_max_counter, max));
        // The rings never get a maximum of 0: with no expressions max is 0, the maximum becomes 1,
        // and both rings stay at 0 of 1.
        passiveProgressBar.setMaxProgress(Math.max(max, 1));
        passiveProgressBar.setProgress(passive);
        activeProgressBar.setMaxProgress(Math.max(max, 1));
        activeProgressBar.setProgress(active);
        expressionBarChart.bind(passive, active, max);
        categories.clear();
        if (expressionLearnerDTO.getCategories() != null) {
            categories.addAll(expressionLearnerDTO.getCategories());
        }
        // Every row is refreshed because the whole list has just been replaced.
        categoryRecyclerView.getAdapter().notifyDataSetChanged();
        // This runs after the rows are in, so the scroll can reach the category list.
        if (scrollToCategories) {
            swipeDownToCategories();
        }
    }

    @UiThread
    void swipeDownToCategories() {
        // Posted to the view's queue rather than scrolling at once, so the scroll runs after the
        // current UI-thread work that bound the rows.
        scrollableRoot.post(() -> scrollableRoot.smoothScrollTo(0, categoryRecyclerView.getTop()));
    }

    @UiThread
    void handleError(RetrofitError error) {
        hideFullScreenLoading();
        // The dialog shows the Retrofit error's own message, and Retry reruns the whole load,
        // loader included.
        handleError(new DialogMessage(error.getMessage(), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                startFetchOnUI();
            }
        }));
    }

    @Click(R.id.activeExpressionsContainer)
    void activeExpressionsButtonClicked() {
        // Both count buttons open the same active-and-passive tabs and differ only in the
        // preselected tab; neither passes a category or a title.
        openDetails(ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS, ExpressionLearnerTab.ACTIVE_WORDS, null, null);
    }

    @Click(R.id.passiveExpressionsContainer)
    void passiveExpressionsButtonClicked() {
        openDetails(ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS, ExpressionLearnerTab.PASSIVE_WORDS, null, null);
    }

    /**
     * Opens the expression tabs of the type over the screen; back closes them.
     */
    public void openDetails(ExpressionLearnerType type, ExpressionLearnerTab tab, Integer categoryId, String title) {
        // The container is made visible before the fragment goes in; onBackPressed hides it again
        // once the back stack is empty.
        expressionLearnerContainer.setVisibility(View.VISIBLE);
        // replace keeps a single details fragment in the container, and addToBackStack lets back
        // remove it; only category rows pass a categoryId.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.expressionLearnerContainer, ExpressionLearnerDetailsFragment_.builder()
                        .tabType(type).selectedTab(tab).categoryId(categoryId).title(title).build())
                .addToBackStack(null)
                .commit();
    }

    /** Back from a practice: the counts may have changed. A fragment's request comes back in the low 16 bits. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mask leaves a plain 2000 unchanged, so this activity's own practice request from
        // showExpressionLearner matches as well.
        if ((requestCode & 0xffff) == 2000) {
            startFetchOnUI();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the top details fragment if one is stacked.
        super.onBackPressed();
        // Only when the last details fragment is gone is the container hidden and the screen's own
        // title restored.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && expressionLearnerContainer != null) {
            expressionLearnerContainer.setVisibility(View.GONE);
            titleBar.init(this, getString(R.string.expression_learner_title));
        }
    }

    /**
     * Practice of the user's passive expressions; too few of them shows the popup instead.
     */
    @Background
    void startPassiveExpressionLerner() {
        // This runs on a background thread; with no loaded data or no passive expressions, no test
        // is requested.
        ExpressionHeaderInfoDTO info = expressionLearner != null ? expressionLearner.getExpressionHeaderInfo() : null;
        if (info == null || info.getPassiveExpressionCount() < 1) {
            showNotEnoughOnUi();
            return;
        }
        // Asks for a test over all expression types, restricted to the passive group.
        lessonManager.getExpressionTest(ExpressionLearnerType.ExpressionType.ALL.getKey(),
                ExpressionLearnerTab.ExpressionGroup.PASSIVE.getKey(), new Callback<LessonDTO>() {
                    @Override
                    public void success(LessonDTO lessonDTO, Response response) {
                        showExpressionLearner(lessonDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Posting the reset puts it on the UI thread; the retry offered by
                        // handleError reloads the screen data, not the test.
                        startPracticeButton.post(() -> startPracticeButton.resetButton());
                        handleError(error);
                    }
                });
    }

    private void showNotEnoughOnUi() {
        // Called from the background method, so the popup is posted to the button's UI thread.
        startPracticeButton.post(() -> showNotEnoughExpressionPopUp(startPracticeButton, ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS, true));
    }

    @UiThread
    void showExpressionLearner(LessonDTO currentLesson) {
        startPracticeButton.resetButton();
        // The server may answer with no lesson or an empty test list; both end in the same popup
        // as having no passive expressions.
        if (currentLesson == null || currentLesson.getExpressionTests() == null || currentLesson.getExpressionTests().isEmpty()) {
            showNotEnoughExpressionPopUp(startPracticeButton, ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS, true);
            return;
        }
        // Request 2000 makes onActivityResult reload the counts when the practice ends.
        ContentActivity_.intent(this).lesson(currentLesson).startForResult(2000);
    }

    /**
     * The popup telling that the tab or screen has too few expressions for a practice; the
     * button leaves its loading state, dimmed when withDisabledStyle.
     */
    public void showNotEnoughExpressionPopUp(UxMainButtonView button, ExpressionLearnerType type, boolean withDisabledStyle) {
        // With a null button, only the popup is shown.
        if (button != null) {
            button.resetButton();
            if (withDisabledStyle) {
                button.setDisabledStyle();
            }
        }
        // Only CATEGORY_EXPRESSIONS gets the category wording; every other type gets the general
        // message.
        popupHelper.showWordInfoDialog(this, getString(R.string.expression_learner_not_enough_title),
                getString(type == ExpressionLearnerType.CATEGORY_EXPRESSIONS ? R.string.expression_learner_not_enough_category
                        : R.string.expression_learner_not_enough_message),
                getString(R.string.ok), null, 0, null, null, true);
    }

    /**
     * The lesson time limit applies to users who are not pro when the limit is on.
     */
    public boolean lessonTimerAvailable() {
        // The limit needs the setting to be on, a signed-in user who is not pro, and a timer; if
        // any of these is missing, no time limit applies.
        return hasTimeInLessonsLimit() && app.getCurrentUser() != null && !app.getCurrentUser().isPro() && lessonTimer != null;
    }

    public boolean hasTimeToSolveLessons() {
        // A missing timer counts as no time left.
        return lessonTimer != null && lessonTimer.hasTimeToSolveLessons();
    }

    public void showRunOutOfTimeProPopup() {
        initAndShowProPopup(ProPopUpFactory.Type.EXPRESSION_LEARNER, shopContainer);
    }

    /** One row per category; a tap opens the category's expression tabs. */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expression_category_item, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row, and the row's
            // views are looked up on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ExpressionCategoryDTO category = categories.get(position);
            ((TextView) holder.itemView.findViewById(R.id.categoryName)).setText(category.getName());
            ((TextView) holder.itemView.findViewById(R.id.categoryCount)).setText(getString(R.string.expression_learner_category_count,
                    category.getExpressionsCount(), category.getAllExpressionsCount()));
            // The listener is set on every bind, so a recycled row opens the category it now
            // shows, titled with its name and starting on the unknown-words tab.
            holder.itemView.setOnClickListener(v -> openDetails(ExpressionLearnerType.CATEGORY_EXPRESSIONS,
                    ExpressionLearnerTab.UNKNOWN_WORDS, category.getId(), category.getName()));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}

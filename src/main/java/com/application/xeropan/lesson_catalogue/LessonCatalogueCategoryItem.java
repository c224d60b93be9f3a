/*
 * Shows one lesson-catalogue category as a header (title, optional tag label, solved/count
 * counter) above a horizontal, paged list of lesson cards. For a real category DTO, bind fills the
 * row. For a skeleton DTO, it shows three placeholder cards under a shimmer. When the list reports
 * reaching its end, the adapter is asked for more lessons; its addNewItems hook calls fetchPage on
 * a background thread, and addItems appends the page on the UI thread. A card click records its
 * position and hands the lesson to the provider; on close, the row either reloads that lesson's
 * best result or marks the card as seen.
 */
package com.application.xeropan.lesson_catalogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.application.xeropan.R;
import com.application.xeropan.adapters.DailyLessonCardAdapter;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonCatalogueLessonDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.CardStyleHolder;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ScrollHandleRecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_lesson_catalogue_category_item)
public class LessonCatalogueCategoryItem extends LessonCatalogueCategoryBasicItem {
    private static final String TAG = LessonCatalogueCategoryItem.class.getSimpleName() + "-->";

    private static final int FADE_IN_DURATION = 300;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected LinearLayout header;

    @ViewById
    protected LinearLayout titleContainer;

    @ViewById
    protected TextView catalogueCategoryTitle;

    @ViewById
    protected RelativeLayout placeHolder;

    @ViewById
    protected ShimmerFrameLayout shimmerLayout;

    @ViewById
    protected RelativeLayout itemTagContainer;

    @ViewById
    protected TextView itemTagText;

    @ViewById
    protected TextView stateCounter;

    @ViewById
    protected FrameLayout lessonContainer;

    @ViewById
    protected RelativeLayout stateContainer;

    @ViewById
    protected ScrollHandleRecyclerView lessonRecycleView;
    /**
     * Created in init; its addNewItems override turns page requests into fetchPage calls for the
     * currently bound category.
     */
    protected DailyLessonCardAdapter adapter;
    protected LinearLayoutManager layoutManager;
    @Bean
    protected WebServerService webServerService;

    /**
     * Set only when bind receives non-skeleton data, so until then clicks and network failures do
     * nothing with the provider.
     */
    private LessonCatalogueProvider lessonCatalogueProvider;
    private DailyLessonItemClickListener dailyLessonItemClickListener;
    private ShimmerLoader shimmerLoader;

    /**
     * Holds only the most recent click; the close callback, removeBadge and reFetchLesson all read
     * it later rather than receiving a position.
     */
    private int openedItemPosition;
    /**
     * Category bound last; addNewItems skips paging while it is null, and
     * increaseSolvedLessonsCounter changes its state object in place.
     */
    private LessonCatalogueCategoryDTO lessonCatalogueCategoryDTO;

    public LessonCatalogueCategoryItem(Context context) {
        super(context);
    }

    public LessonCatalogueCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonCatalogueCategoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LessonCatalogueCategoryItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once the views are found. It builds the adapter, a horizontal non-reversed layout
     * manager, the click listener and the shimmer loader; bind and bindForLoading use all of
     * these.
     */
    @AfterViews
    protected void init() {
        adapter = new DailyLessonCardAdapter(new CardStyleHolder(R.drawable.catalogue_rounded_card_frame, R.drawable.catalogue_badge)) {

            @Override
            public void addNewItems(int seed) {
                // Paging waits for a real category, because the request needs its group number and
                // tag id; the seed is sent as the page number.
                if (lessonCatalogueCategoryDTO != null) {
                    fetchPage(lessonCatalogueCategoryDTO.getGroupNumber(), seed, lessonCatalogueCategoryDTO.getTagId());
                }
            }
        };

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        lessonRecycleView.setLayoutManager(layoutManager);

        lessonRecycleView.setHasFixedSize(true);
        // With no item animator, the per-card changes made by refresh, notifyItemInserted and
        // notifyItemChanged appear without animation.
        lessonRecycleView.setItemAnimator(null);

        lessonRecycleView.setAdapter(adapter);

        dailyLessonItemClickListener = new DailyLessonItemClickListener() {
            @Override
            public void onClick(View v, int position, DailyLessonBasicCardView.ClickAction action) {
                LessonDTO lesson = adapter.getItem(position);
                // Saved before the provider check, so it is set on every click, even when the
                // lesson is null.
                openedItemPosition = position;

                if (lessonCatalogueProvider != null && lesson != null) {
                    LessonCatalogueDoneCallback lessonCatalogueDoneCallback = new LessonCatalogueDoneCallback() {
                        @Override
                        public void lessonClosed(int state) {
                            // state 200 reloads the lesson's result, any other state only clears its badge
                            if (state == 200) {
                                // The item is looked up again at close time through the saved
                                // position to get the id of the lesson to reload.
                                reFetchLesson(adapter.getItem(openedItemPosition).getId());
                            } else {
                                removeBadge(openedItemPosition);
                            }
                        }
                    };

                    // Only INFO and OPEN_LESSON reach the provider; any other action still records
                    // the position and clears the refresh flag below.
                    switch (action) {
                        case INFO:
                            lessonCatalogueProvider.lessonInfoOpened(lesson, lessonCatalogueDoneCallback);
                            break;
                        case OPEN_LESSON:
                            lessonCatalogueProvider.lessonOpened(lesson, lessonCatalogueDoneCallback);
                            break;
                    }
                }

                // Runs after every click once a provider is bound, including clicks whose lesson
                // is null.
                if (lessonCatalogueProvider != null) {
                    lessonCatalogueProvider.setNeedToRefresh(false);
                }
            }
        };
        adapter.setClickListener(dailyLessonItemClickListener);

        // Both hooks are empty; this loader is used only through stopLoading in bind.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoaded() {

            }

            @Override
            protected void onLoading() {

            }
        };
    }

    /**
     * A null DTO or provider leaves the row untouched. Pending-page state and child views are
     * cleared first so a reused row starts fresh. A real category then sets the counter, tag,
     * title and lessons, while a skeleton goes to bindForLoading; padding is set in both cases.
     */
    @UiThread
    public void bind(LessonCatalogueCategoryDTO catalogueVM, LessonCatalogueProvider lessonCatalogueProvider, int position, int size) {
        if (catalogueVM == null || lessonCatalogueProvider == null) {
            return;
        }
        if (lessonRecycleView != null) {
            adapter.setNewDataInProgress(false);
            lessonRecycleView.removeAllViews();
        }
        if (!catalogueVM.isSkeleton()) {
            this.lessonCatalogueCategoryDTO = catalogueVM;
            this.lessonCatalogueProvider = lessonCatalogueProvider;

            shimmerLoader.stopLoading();

            setCategoryState(catalogueVM);

            placeHolder.setVisibility(INVISIBLE);
            // The tag shows only when both the label and its text exist; otherwise its container
            // is removed from the layout with GONE.
            if (catalogueVM.getLabel() != null && catalogueVM.getLabel().getLabelText() != null) {
                itemTagText.setText(catalogueVM.getLabel().getLabelText());
                itemTagContainer.setVisibility(VISIBLE);
                fadeIn(itemTagContainer);
            } else {
                itemTagContainer.setVisibility(GONE);
            }
            // A null or empty lesson list empties the adapter and hides the whole row with GONE
            // instead of showing a header with no cards.
            if (catalogueVM.getCategoryLessons().getLessons() != null && catalogueVM.getCategoryLessons().getLessons().size() != 0) {
                catalogueCategoryTitle.setText(catalogueVM.getTitle());
                root.setVisibility(VISIBLE);
                adapter.clear();
                adapter.addAll(catalogueVM.getCategoryLessons().getLessons());
                adapter.notifyDataSetChanged();

                // A non-null next link means more pages: a loading card is appended and the bottom
                // listener armed. Otherwise the listener is cleared, so a reused row does not keep
                // paging.
                if (catalogueVM.getCategoryLessons().getNext() != null) {
                    adapter.showLoading();
                    adapter.setIsNewItems(true);
                    setBottomReachedListener();
                } else {
                    adapter.setOnBottomReachedListener(null);
                }

            } else {
                adapter.clear();
                adapter.notifyDataSetChanged();
                root.setVisibility(GONE);
            }
            // Turns scrolling back on after bindForLoading switched it off.
            if (lessonRecycleView != null)
                lessonRecycleView.setScrollingEnabled(true);
            fadeIn(titleContainer);
        } else {
            bindForLoading();
        }
        setPadding(position, size);
    }

    /**
     * With hideState the counter becomes INVISIBLE and keeps its space. Otherwise the string
     * resource is filled with solved, then count, for example 3 and 10.
     */
    protected void setCategoryState(LessonCatalogueCategoryDTO catalogueVM) {
        if (catalogueVM.isHideState()) {
            stateContainer.setVisibility(INVISIBLE);
        } else {
            stateCounter.setText(getResources().getString(R.string.lesson_catalogue_state_counter, catalogueVM.getCategoryState().getSolved(), catalogueVM.getCategoryState().getCount()));
            stateContainer.setVisibility(VISIBLE);
        }
    }

    @UiThread
    protected void fadeIn(View view) {
        AnimationHelper.alphaFadeInAnimation(view);
    }

    /**
     * Shows the row with three placeholder lessons under a running shimmer, with title and counter
     * hidden, scrolling off and the list reset to the first card. Does nothing until both the
     * recycler view and the adapter exist.
     */
    protected void bindForLoading() {
        if (lessonRecycleView != null && adapter != null) {
            lessonRecycleView.setScrollingEnabled(false);

            root.setVisibility(VISIBLE);
            titleContainer.setVisibility(INVISIBLE);
            stateContainer.setVisibility(INVISIBLE);
            placeHolder.setVisibility(VISIBLE);

            adapter.clear();
            adapter.addAll(Arrays.asList(new LessonDTO(true), new LessonDTO(true), new LessonDTO(true)));
            adapter.notifyDataSetChanged();

            lessonRecycleView.scrollToPosition(0);

            shimmerLayout.startShimmer();
        }
    }

    /**
     * Appends one fetched page. Null or empty pages, or a missing recycler view, return with no
     * change. Otherwise the loading card is removed, each lesson is added and announced, and the
     * loading card is added back. The in-progress flag is then cleared, and isNewItems is set true
     * only when next is non-null and non-empty.
     */
    @UiThread
    protected void addItems(LessonCatalogueLessonDTO lessonCatalogueLessonDTO) {
        if (lessonCatalogueLessonDTO == null || lessonCatalogueLessonDTO.getLessons() == null || lessonCatalogueLessonDTO.getLessons().size() == 0) {
            return;
        }
        if (lessonRecycleView == null) {
            return;
        }
        if (adapter != null) {
            adapter.hideLoading();
            if (lessonCatalogueLessonDTO.getLessons() != null) {
                for (LessonDTO lesson : lessonCatalogueLessonDTO.getLessons()) {
                    adapter.add(lesson);
                    adapter.notifyItemInserted(adapter.size());
                }
                adapter.showLoading();
            }

            adapter.setNewDataInProgress(false);

            boolean newItems = (lessonCatalogueLessonDTO.getNext() != null && !lessonCatalogueLessonDTO.getNext().equals("")) ? true : false;
            adapter.setIsNewItems(newItems);
        }
    }

    /**
     * Requests one catalogue page for the group and tag. The first category of the returned list
     * supplies the lessons for addItems. On failure, the provider gets the error plus a retry
     * callback that repeats the request with the same three arguments.
     */
    @Background
    protected void fetchPage(final int groupNumber, final int page, final int tagId) {
        webServerService.getCatalogue(groupNumber, page, tagId, new Callback<List<LessonCatalogueCategoryDTO>>() {
            @Override
            public void success(List<LessonCatalogueCategoryDTO> lessonCatalogueDTO, Response response) {
                if (lessonCatalogueDTO != null) {
                    addItems(lessonCatalogueDTO.get(0).getCategoryLessons());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (lessonCatalogueProvider != null) {
                    lessonCatalogueProvider.onError(error, new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            fetchPage(groupNumber, page, tagId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each end-of-list event asks the adapter to fetch new lessons.
     */
    protected void setBottomReachedListener() {
        adapter.setOnBottomReachedListener(new ObservableScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                adapter.fetchNewLessons();
            }
        });
    }

    /**
     * Only the last row gets bottom padding equal to the title bar height rounded to pixels; for
     * example, position 4 of size 5. Every other row is set to 0, so a reused row loses padding it
     * had before.
     */
    private void setPadding(int position, int size) {
        int paddingBottom = 0;
        if (position == size - 1) {
            paddingBottom = Math.round(getResources().getDimension(R.dimen.ux_title_bar_height));
        }
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), paddingBottom);
    }

    /**
     * Marks the card as seen and redraws just that card; a card already seen is left alone.
     */
    private void removeBadge(int openedItemPosition) {
        if (!adapter.getItem(openedItemPosition).seenBefore()) {
            adapter.getItem(openedItemPosition).setSeenBefore(true);
            adapter.refresh(openedItemPosition, adapter.getItem(openedItemPosition));
        }
    }

    /**
     * Reloads info for one lesson; a null or invalid answer is ignored. A previous best result of
     * 0 counts as a first solve, so the counter check must run before updateLessonWithResult
     * overwrites that value. Failures go to the provider with a retry of the same id.
     */
    @Background
    void reFetchLesson(final int lessonId) {
        webServerService.getLessonInfo(lessonId, new Callback<LessonInfoDTO>() {
            @Override
            public void success(LessonInfoDTO lessonInfoDTO, Response response) {
                if (lessonInfoDTO == null || !lessonInfoDTO.isValid()) {
                    return;
                }
                LessonDTO lesson = adapter.getItem(openedItemPosition);
                increaseSolvedLessonsCounter(lesson.getBestResult() == 0);
                adapter.refresh(openedItemPosition, updateLessonWithResult(lesson, lessonInfoDTO.getBestResult()));
                adapter.notifyItemChanged(openedItemPosition);
            }

            @Override
            public void failure(RetrofitError error) {
                if (lessonCatalogueProvider != null) {
                    lessonCatalogueProvider.onError(error, new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            reFetchLesson(lessonId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Changes the given lesson in place and returns that same object.
     */
    private LessonDTO updateLessonWithResult(LessonDTO lesson, int bestResult) {
        lesson.setBestResult(bestResult);

        return lesson;
    }

    /**
     * Adds one to solved, for example 3 of 10 becomes 4 of 10, and redraws the counter. It is
     * skipped when no category or state is bound, or when this is not a first result.
     */
    private void increaseSolvedLessonsCounter(boolean isFirstResult) {
        if (lessonCatalogueCategoryDTO != null && lessonCatalogueCategoryDTO.getCategoryState() != null && isFirstResult) {
            lessonCatalogueCategoryDTO.getCategoryState().setSolved(lessonCatalogueCategoryDTO.getCategoryState().getSolved() + 1);
            setCategoryState(lessonCatalogueCategoryDTO);
        }
    }
}

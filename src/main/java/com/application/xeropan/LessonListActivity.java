/*
 * Shows the lessons of one thematic. init sets up the title bar, coin count, pro banner and an
 * adapter, shows a shimmer placeholder and requests the thematic by its id. The response is bound
 * on the main thread, which replaces the list and scrolls to lastLessonId; a failed request shows
 * an error dialog whose retry repeats the request. Tapping a row starts the details screen for a
 * result, and a return under LESSON_DETAILS_REQUEST triggers a fresh request.
 */
package com.application.xeropan;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.view.ProBannerView;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.views.IslandThematicListItemView;
import com.application.xeropan.views.ViewWrapper;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The lessons of one thematic of an island. A tap on a lesson opens its details; the list is
 * fetched again when the user comes back from them.
 */
@EActivity(R.layout.activity_lesson_list)
public class LessonListActivity extends XActivity {

    /**
     * onActivityResult refetches on this code whatever the result code is, so lesson rows are
     * re-read each time the user leaves a lesson's details.
     */
    public static final int LESSON_DETAILS_REQUEST = 3000;

    @ViewById
    RelativeLayout mainRoot, root, contentRoot, shopContainer;

    @ViewById
    RecyclerView lessonsRecyclerView;

    @ViewById
    FrameLayout tooltipContainer;

    @ViewById
    ProBannerView thematicProBanner;

    @ViewById
    TextView coinValue;

    @ViewById
    ShimmerFrameLayout shimmerLayout;

    @FragmentById
    TitleBar titleBar;

    /**
     * Id of the thematic.
     */
    @Extra
    int id;

    /**
     * Id of the lesson the user solved last; the list is scrolled to it.
     */
    @Extra
    int lastLessonId;

    /**
     * Kept across recreation alongside islandRes, which is also saved, so the rebuild in init
     * happens only when islandRes is missing.
     */
    @Extra
    @InstanceState
    String illustrationName;

    /**
     * Null on first launch; init then builds it from illustrationName.
     */
    @InstanceState
    IslandRes islandRes;

    @Bean
    SalesFlowManager salesFlowManager;

    @Bean
    LessonManager lessonManager;

    @Bean
    TooltipManager tooltipManager;

    /**
     * Created in init; bindThematicList depends on it being set, which holds because the first
     * fetchThematic call is made at the end of init.
     */
    private RecyclerViewAdapterBase<LessonDTO, IslandThematicListItemView> adapter;

    @AfterViews
    void init() {
        // Empty title until the thematic arrives; bindThematicList replaces it with the thematic's
        // name.
        titleBar.init(this, "");
        if (islandRes == null) {
            islandRes = new IslandRes(illustrationName);
        }
        // Without a current user the coin count and pro banner keep their state from the layout.
        if (app.getCurrentUser() != null) {
            coinValue.setText(String.valueOf(app.getCurrentUser().getVirtualCash()));
            thematicProBanner.setVisibility(app.getCurrentUser().isPro() ? View.GONE : View.VISIBLE);
        }
        adapter = new RecyclerViewAdapterBase<LessonDTO, IslandThematicListItemView>() {
            @Override
            protected IslandThematicListItemView onCreateItemView(ViewGroup parent, int viewType) {
                IslandThematicListItemView view = new IslandThematicListItemView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            // A new click listener per bind captures the lesson at that position, so a recycled
            // row opens the lesson it currently shows.
            @Override
            public void onBindViewHolder(ViewWrapper<IslandThematicListItemView> holder, int position) {
                final LessonDTO lesson = items.get(position);
                holder.getView().bind(lesson, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLessonDetails(lesson);
                    }
                });
            }
        };
        lessonsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lessonsRecyclerView.setAdapter(adapter);
        // The shimmer runs until a non-null thematic is bound; on failure nothing stops it, so it
        // keeps running under the error dialog.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        fetchThematic();
    }

    void fetchThematic() {
        webServerService.getThematic(id, new Callback<ThematicDTO>() {
            @Override
            public void success(ThematicDTO thematicDTO, Response response) {
                bindThematicList(thematicDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // Uses the cause's toString when there is one, else an empty string.
                String errorCause = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
                handleError(new DialogMessage(errorCause, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // Skips the retry when the activity is finishing, so no request is started
                        // for a screen that is closing.
                        if (!isFinishing()) {
                            fetchThematic();
                        }
                    }
                }));
            }
        });
    }

    /**
     * Shows the thematic's name and lessons and scrolls to the lesson solved last.
     */
    @UiThread
    protected void bindThematicList(ThematicDTO thematicDTO) {
        // A null thematic or a finishing activity leaves the screen unchanged, shimmer included.
        if (thematicDTO == null || isFinishing()) {
            return;
        }
        titleBar.init(this, thematicDTO.getName());
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        // Clearing first makes a refetch after returning from details replace the rows instead of
        // appending them; null lessons leave an empty list.
        adapter.clear();
        if (thematicDTO.getLessons() != null) {
            adapter.addAll(thematicDTO.getLessons());
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the first lesson whose id equals lastLessonId; for ids 11, 12, 13 and
        // lastLessonId 12 it scrolls to position 1. With no match nothing scrolls, as when the
        // extra was not given (0) and no lesson has id 0.
        for (int i = 0; i < adapter.size(); i++) {
            if (adapter.getItem(i).getId() == lastLessonId) {
                scrollOnUI(i);
                break;
            }
        }
    }

    @UiThread
    public void scrollOnUI(int lastPosition) {
        // Marked for the main thread, so the scroll is applied there whichever thread calls it.
        lessonsRecyclerView.scrollToPosition(lastPosition);
    }

    /**
     * A lesson that is not AVAILABLE opens its details locked.
     */
    void openLessonDetails(LessonDTO lesson) {
        // Passes this thematic's id along; lessonCompleted is true only for a best result above 0,
        // so a best result of 0 counts as not completed, and the lock flag comes from
        // IslandThematicListItemView.isLocked.
        LessonDetailsActivity_.intent(this)
                .lessonId(lesson.getId())
                .lessonName(lesson.getName())
                .lessonType(lesson.getLessonType())
                .lessonCompleted(lesson.getBestResult() > 0)
                .lessonLocked(IslandThematicListItemView.isLocked(lesson))
                .thematicId(id)
                .startForResult(LESSON_DETAILS_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first; results for other request codes are left to it.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LESSON_DETAILS_REQUEST) {
            fetchThematic();
        }
    }
}

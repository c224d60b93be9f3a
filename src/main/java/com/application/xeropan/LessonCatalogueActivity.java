/*
 * Shows the lesson catalogue as one LessonCatalogueCategoryItem per category, loaded from the web
 * service or, for a non-empty keyword, from CatalogueSearchHelper; both paths end in
 * bindCategories, which rebuilds the list. Rows call back through the LessonCatalogueProvider
 * methods to open a lesson's details or the lesson itself. Both launches use
 * CATALOGUE_LESSON_REQUEST, and the row's callback is kept until onActivityResult hands it the
 * result code. Errors show a dialog whose retry repeats the failed call, and a row can ask for a
 * reload on the next onResume through setNeedToRefresh.
 */
package com.application.xeropan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.lesson_catalogue.LessonCatalogueCategoryItem;
import com.application.xeropan.lesson_catalogue.LessonCatalogueCategoryItem_;
import com.application.xeropan.lesson_catalogue.LessonCatalogueDoneCallback;
import com.application.xeropan.lesson_catalogue.LessonCatalogueProvider;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.CatalogueSearchHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.views.IslandThematicListItemView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The lesson catalogue: its categories, one row of lesson cards each, and a search over its
 * lessons whose hits replace the categories. An empty search brings the categories back.
 */
@EActivity(R.layout.activity_lesson_catalogue)
public class LessonCatalogueActivity extends XActivity implements LessonCatalogueProvider {

    /**
     * The details and lesson launches share this code, so onActivityResult cannot tell them apart;
     * both reach the same stored callback.
     */
    public static final int CATALOGUE_LESSON_REQUEST = 4000;

    @ViewById
    EditText searchInput;

    @ViewById
    Button searchButton;

    @ViewById
    TextView noResultText;

    @ViewById
    LinearLayout categoryList;

    @ViewById
    RelativeLayout shopContainer;

    @FragmentById
    TitleBar titleBar;

    @Bean
    CatalogueSearchHelper catalogueSearchHelper;

    /**
     * Only one pending callback is kept: opening another lesson before a result arrives overwrites
     * it, and it is cleared once the result is delivered.
     */
    private LessonCatalogueDoneCallback openedLessonCallback;
    private boolean needToRefresh;

    @AfterViews
    void init() {
        titleBar.init(this, getString(R.string.lesson_catalogue_title));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a blank input counts as empty and reloads the
                // full catalogue.
                search(searchInput.getText().toString().trim());
            }
        });
        fetchCatalogue();
    }

    void fetchCatalogue() {
        webServerService.getCatalogue(null, null, null, new Callback<List<LessonCatalogueCategoryDTO>>() {
            @Override
            public void success(List<LessonCatalogueCategoryDTO> categories, Response response) {
                bindCategories(categories);
            }

            @Override
            public void failure(RetrofitError error) {
                // Retry repeats the whole catalogue load.
                onError(error, new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        fetchCatalogue();
                    }
                });
            }
        });
    }

    void search(final String keyword) {
        if (keyword.isEmpty()) {
            fetchCatalogue();
            return;
        }
        catalogueSearchHelper.search(keyword, new Callback<List<LessonCatalogueCategoryDTO>>() {
            @Override
            public void success(List<LessonCatalogueCategoryDTO> categories, Response response) {
                bindCategories(categories);
            }

            @Override
            public void failure(RetrofitError error) {
                onError(error, new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        // The keyword is captured, so retry repeats the same search even if the
                        // input has changed since.
                        search(keyword);
                    }
                });
            }
        });
    }

    /**
     * One row per category; no categories show the no-result text.
     */
    @UiThread
    void bindCategories(List<LessonCatalogueCategoryDTO> categories) {
        // The answer can arrive after the activity has started finishing; in that case the views
        // are left untouched.
        if (isFinishing()) {
            return;
        }
        // Old rows are removed first, so every load or search fully replaces the list, including
        // when the answer is empty.
        categoryList.removeAllViews();
        boolean empty = categories == null || categories.isEmpty();
        noResultText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            // Each row is added before it is bound and receives its index and the total; for
            // example, the second of three categories gets 1 and 3.
            LessonCatalogueCategoryItem item = LessonCatalogueCategoryItem_.build(this);
            categoryList.addView(item);
            item.bind(categories.get(i), this, i, categories.size());
        }
    }

    @Override
    public void lessonInfoOpened(LessonDTO lesson, LessonCatalogueDoneCallback callback) {
        openedLessonCallback = callback;
        // A lesson counts as completed when its best result is above 0.
        LessonDetailsActivity_.intent(this)
                .lessonId(lesson.getId())
                .lessonName(lesson.getName())
                .lessonType(lesson.getLessonType())
                .lessonCompleted(lesson.getBestResult() > 0)
                .lessonLocked(IslandThematicListItemView.isLocked(lesson))
                .startForResult(CATALOGUE_LESSON_REQUEST);
    }

    /**
     * A locked lesson shows the catalogue's pro popup instead of starting.
     */
    @Override
    public void lessonOpened(LessonDTO lesson, LessonCatalogueDoneCallback callback) {
        // A locked lesson stores no callback, so its row gets no lessonClosed call.
        if (IslandThematicListItemView.isLocked(lesson)) {
            initAndShowProPopup(ProPopUpFactory.Type.CATALOGUE_PRO, shopContainer);
            return;
        }
        openedLessonCallback = callback;
        ContentActivity_.intent(this)
                .lessonType(lesson.getLessonType())
                .id(lesson.getId())
                .title(lesson.getName())
                .startForResult(CATALOGUE_LESSON_REQUEST);
    }

    @Override
    public void setNeedToRefresh(boolean needToRefresh) {
        this.needToRefresh = needToRefresh;
    }

    @Override
    public void onError(RetrofitError error, final SimpleSuccessCallback retry) {
        // The dialog text is the cause's toString, or empty when there is no error or no cause.
        String errorCause = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
        handleError(new DialogMessage(errorCause, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                // A retry that comes after the activity began finishing is dropped.
                if (!isFinishing()) {
                    retry.success();
                }
            }
        }));
    }

    /**
     * The row that opened the lesson is told how it was closed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is cleared after use, so a later result with the same code cannot reach an
        // old row.
        if (requestCode == CATALOGUE_LESSON_REQUEST && openedLessonCallback != null) {
            openedLessonCallback.lessonClosed(resultCode);
            openedLessonCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one request triggers a single reload.
        if (needToRefresh) {
            needToRefresh = false;
            fetchCatalogue();
        }
    }
}

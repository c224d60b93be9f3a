package com.application.xeropan;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.core.XFragment;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.MapIslandDTO;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The level chooser over the island screen: the islands of the map, open or locked. An open one
 * is loaded; a locked one shows the level jump popup that the user's stars allow. It also starts
 * the level test (the monster) of a level.
 */
@EFragment(R.layout.fragment_level_list)
public class LevelListFragment extends XFragment {

    @ViewById
    LinearLayout levelList;
    @ViewById
    TextView levelListTitle;

    private MapDTO map;

    @AfterViews
    void init() {
        // The map can arrive before the view exists, since getMap keeps it either way. This shows
        // it once the views are bound.
        if (map != null) {
            showLevels();
        }
    }

    /**
     * True once a map has arrived.
     */
    public boolean mapInitialized() {
        return map != null;
    }

    /**
     * Fetches the map; the promise gets it, or fails with the request's error.
     */
    public Promise<MapDTO, RetrofitError, Object> getMap() {
        final Deferred<MapDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        webServerService.getIslandsProgression(new Callback<MapDTO>() {
            @Override
            public void success(MapDTO mapDTO, Response response) {
                map = mapDTO;
                // The answer may come after the view is destroyed, when levelList is null. The map
                // is still kept, so the next init shows it.
                if (getView() != null) {
                    showLevels();
                }
                deferred.resolve(mapDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed fetch leaves any earlier map in place and only rejects the promise.
                deferred.reject(error);
            }
        });
        return deferred.promise();
    }

    /**
     * Fetches the map and shows its islands; the callback, when given, runs once they are shown.
     */
    public void fetchIslands(final SimpleSuccessCallback callback) {
        // The callback runs only on success. After a failure nothing calls it.
        getMap().done(result -> {
            if (callback != null) {
                callback.success();
            }
        });
    }

    /**
     * The level test of the level was passed: the map is fetched again, with the level open.
     */
    public void setUpLevelsAfterMonsterSuccess(int level) {
        fetchIslands(null);
    }

    private void showLevels() {
        // Rows from an earlier map are dropped, so each fetch rebuilds the list instead of adding
        // to it.
        levelList.removeAllViews();
        // Levels are read as island_1, island_2 and so on, up to the first missing key. With
        // islands 1, 2 and 4 only two rows appear, and a map without island_1 gives an empty list.
        for (int level = 1; map.findMapIsland("island_" + level) != null; level++) {
            // The lambda needs a variable that does not change, so the loop counter is copied.
            final int clickedLevel = level;
            MapIslandDTO mapIsland = map.findMapIsland("island_" + level);
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_level_list, levelList, false);
            item.setText(getString(mapIsland.isAvailable() ? R.string.level_list_item_open : R.string.level_list_item_locked, level));
            item.setOnClickListener(v -> onLevelClick(clickedLevel));
            levelList.addView(item);
        }
    }

    /**
     * An open island is loaded. For a locked one: the jump popup when the stars of the island before
     * it are enough, otherwise the popup that offers the level test.
     */
    void onLevelClick(int level) {
        // Nothing happens unless the host is a GameActivity. This also covers a fragment that is
        // no longer attached.
        if (!(getActivity() instanceof GameActivity)) {
            return;
        }
        GameActivity activity = (GameActivity) getActivity();
        MapIslandDTO mapIsland = map.findMapIsland("island_" + level);
        // An island missing from the current map is opened as if it were available.
        if (mapIsland == null || mapIsland.isAvailable()) {
            activity.showIsland(level);
        } else if (activity.getIsland() != null && activity.shouldShowPopupOnLevelList(level)) {
            activity.showLevelJumpPopUp();
        } else {
            IslandDTO island = activity.getIsland();
            activity.setSelectedLevel(level - 1);
            // Without an island, the popup is shown with 0 stars.
            activity.showNotEnoughStarsForJumpPopUp(level, island != null ? island.getStarsForChangeLevel() : 0);
        }
    }

    /**
     * Starts the level test of the level; passing it ends with GameActivity.LEVELUP_MONSTER.
     */
    public void fetchMonster(final int level) {
        webServerService.getIslandProgressionItem(level, new Callback<IslandProgressionItemDTO>() {
            @Override
            public void success(IslandProgressionItemDTO item, Response response) {
                startMonsterLesson(item.getId(), level);
            }

            @Override
            public void failure(RetrofitError error) {
                showError(error, level);
            }
        });
    }

    private void startMonsterLesson(final int itemId, final int level) {
        webServerService.getMonsterLesson(itemId, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lesson, Response response) {
                // If the fragment was detached while the request ran, the lesson is dropped
                // without starting.
                if (getActivity() == null) {
                    return;
                }
                LessonManager_.getInstance_(getActivity()).startLesson(getActivity(), lesson, GameActivity.LEVELUP_MONSTER, new LessonManager.LessonCallback() {
                    @Override
                    public void onLessonLocked() {
                    }

                    @Override
                    public void onLessonStarted() {
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                showError(error, level);
            }
        });
    }

    private void showError(RetrofitError error, final int level) {
        if (getXActivity() == null) {
            return;
        }
        // With no cause, the dialog gets an empty message.
        String errorMessage = (error == null || error.getCause() == null) ? "" : error.getCause().toString();
        getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                // The retry starts again from the progression item, whichever of the two requests
                // failed.
                fetchMonster(level);
            }
        }));
    }

    /**
     * Null until the first successful fetch.
     */
    public MapDTO getMapDTO() {
        return map;
    }
}

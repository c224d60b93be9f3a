package com.application.xeropan.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.AuthFragment_;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.utils.tutorial.MaskedTutorialManager;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandThematicListItemView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The island page: the island's header with the user's stars, the user's classes and the island's
 * lessons, and the way on to the next island, with the recommendation to sign in for a user
 * without an account. On a first visit a masked tutorial makes the user tap the first class or
 * thematic.
 */
@EFragment(R.layout.fragment_island)
public class IslandFragment extends XFragment {

    /**
     * Tag of the nested login recommendation. It is used to find it, so it is added only once.
     */
    public static final String LOGIN_RECOMMENDATION_TAG = "loginRecommendation";

    /**
     * Told how loading a new island goes.
     */
    public interface IslandLoadingListener {
        void onReadyToLoadIsland(int islandId);

        void onError();
    }

    @ViewById
    FrameLayout maskedViewContainer;
    @ViewById
    IslandHudView islandHud;
    @ViewById
    FrameLayout islandHudMask;
    @ViewById
    FrameLayout bonusLessonsMask;
    @ViewById
    LinearLayout islandItemList;
    @ViewById
    Button nextIslandButton;
    @ViewById
    TextView islandLoadingText;

    /**
     * The level given to the last bind, not the island's own id. It is 0 before any bind.
     */
    private int currentIslandId;
    private IslandDTO island;
    private boolean hasToEnableContinueWithLastLearnedLessonLogic;
    private boolean maskedTutorialViewInitialized;
    private MaskedTutorialManager tutorialManager;
    private MaskedTutorialManager.Type tutorialType;
    private final List<IslandThematicListItemView> classItems = new ArrayList<>();
    /**
     * Lesson of each lesson item. Class items have no entry.
     */
    private final Map<IslandThematicListItemView, LessonDTO> lessonsByItem = new HashMap<>();

    void init() {
        nextIslandButton.setOnClickListener(v -> {
            // Asks for the level after the one last bound. Before any bind this is level 1.
            if (getActivity() instanceof GameActivity) {
                ((GameActivity) getActivity()).onNewIslandRequested(currentIslandId + 1);
            }
        });
        // the island's header opens the list of its lessons
        islandHud.setOnClickListener(v -> {
            if (island != null) {
                LessonListActivity_.intent(getActivity()).id(island.getId()).start();
            }
        });
        // a user without an account is recommended to sign in, so that the progress is kept
        if (app.getCurrentUser() != null && !app.getCurrentUser().isRegistered() && getLoginRecommendationFragment() == null) {
            // Added under the tag, so the check above finds it when init runs again.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.loginRecommendation, AuthFragment_.builder().showBorder(true).build(), LOGIN_RECOMMENDATION_TAG)
                    .commit();
        }
    }

    /**
     * Shows the island of the level with the user's classes; hasNotification tells whether a
     * notification is waiting to be shown over it, in which case no tutorial starts.
     */
    public void bind(int actualLevel, IslandDTO island, List<ClassRoomDTO> classRooms, boolean hasNotification) {
        // Nothing is shown until the page has a view. A null island leaves the previous one on
        // screen.
        if (getView() == null || island == null) {
            return;
        }
        this.currentIslandId = actualLevel;
        this.island = island;
        islandLoadingText.setVisibility(View.GONE);
        islandHud.bind(actualLevel, island);
        // The list and both lookups are rebuilt from scratch on every bind.
        islandItemList.removeAllViews();
        classItems.clear();
        lessonsByItem.clear();
        IslandThematicListItemView firstClass = null;
        IslandThematicListItemView firstThematic = null;
        // Classes come before lessons. classItems holds only classes, so positions in
        // updateIslandItemByConversationId count classes alone.
        if (classRooms != null) {
            for (ClassRoomDTO classRoom : classRooms) {
                IslandThematicListItemView item = new IslandThematicListItemView(getContext());
                item.bind(classRoom, ClassRoomDataHolder.getUnreadMessagesCountForClassroom(classRoom.getId()));
                islandItemList.addView(item);
                classItems.add(item);
                if (firstClass == null) {
                    firstClass = item;
                }
            }
        }
        if (island.getLessons() != null) {
            for (final LessonDTO lesson : island.getLessons()) {
                IslandThematicListItemView item = new IslandThematicListItemView(getContext());
                item.bind(lesson, v -> openLesson(lesson));
                // Only lesson items are mapped, so a class target opens no lesson when its
                // tutorial ends.
                lessonsByItem.put(item, lesson);
                islandItemList.addView(item);
                if (firstThematic == null) {
                    firstThematic = item;
                }
            }
        }
        if (!hasNotification) {
            startTutorialIfNeeded(firstClass, firstThematic);
        }
    }

    private void openLesson(LessonDTO lesson) {
        if (getActivity() instanceof GameActivity) {
            ((GameActivity) getActivity()).startLesson(lesson.getId(), lesson.getLessonType());
        }
    }

    /**
     * The first class tutorial comes first, for a user with a class; then the first thematic one.
     */
    private void startTutorialIfNeeded(IslandThematicListItemView firstClass, final IslandThematicListItemView firstThematic) {
        // One tutorial at a time. It also needs GameActivity to lock the screen and save the
        // option.
        if (tutorialManager != null || !(getActivity() instanceof GameActivity)) {
            return;
        }
        final IslandThematicListItemView target;
        // The class tutorial wins while not yet shown. The thematic one waits for a later bind.
        if (firstClass != null && !app.getSettings().isFirstClassTutorialShown()) {
            tutorialType = MaskedTutorialManager.Type.FIRST_CLASS;
            target = firstClass;
        } else if (firstThematic != null && !app.getSettings().isForceTapToFirstThematicShown()) {
            tutorialType = MaskedTutorialManager.Type.FIRST_THEMATIC;
            target = firstThematic;
        } else {
            return;
        }
        ((GameActivity) getActivity()).setScreenAndBottomBarEnabled(false);
        if (maskedViewContainer.getParent() == null) {
            // the last tutorial took the mask's container off the page
            ((ViewGroup) getView()).addView(maskedViewContainer);
        }
        // The screen stays locked from here until the tutorial's end callback, or the check below,
        // gives taps back.
        tutorialManager = MaskedTutorialManager.createMaskedTutorialManager(tutorialType, this, target,
                maskedViewContainer, islandHudMask, bonusLessonsMask, islandHud);
        // The list is laid out first, so the target's place is known.
        islandItemList.post(() -> {
            // The tutorial may have been dropped, or the fragment detached, before the post ran.
            if (tutorialManager == null || getContext() == null) {
                return;
            }
            tutorialManager.showForeFirstThematicClickTutorial(getContext(), () -> {
                // Nulled before clear(), so another tutorial may start from here on.
                MaskedTutorialManager manager = tutorialManager;
                tutorialManager = null;
                manager.clear();
                ((GameActivity) getActivity()).setScreenAndBottomBarEnabled(true);
                // Only a lesson target opens its lesson. A class target just ends the tutorial.
                if (lessonsByItem.containsKey(target)) {
                    openLesson(lessonsByItem.get(target));
                }
            });
            if (tutorialManager != null && tutorialManager.getMaskedTutorialView() == null) {
                // The tutorial could not be shown now: the screen takes taps again.
                tutorialManager = null;
                ((GameActivity) getActivity()).setScreenAndBottomBarEnabled(true);
            }
        });
    }

    public MaskedTutorialManager getTutorialManager() {
        return tutorialManager;
    }

    public void setMaskedTutorialViewInitialized() {
        maskedTutorialViewInitialized = true;
    }

    public boolean isMaskedTutorialViewInitialized() {
        return maskedTutorialViewInitialized;
    }

    /**
     * Records that the current tutorial was shown, here and in the user's options.
     */
    public void setForceTapToFirstThematicShownUserSettings() {
        // tutorialType is the last tutorial started. With none started, the thematic flag is the
        // one set.
        if (tutorialType == MaskedTutorialManager.Type.FIRST_CLASS) {
            app.getSettings().setFirstClassTutorialShown(true);
            ((GameActivity) getActivity()).setOption("first_class_tutorial_shown", 1);
        } else {
            app.getSettings().setForceTapToFirstThematicShown(true);
            ((GameActivity) getActivity()).setOption("force_tap_to_first_thematic_shown", 1);
        }
    }

    /**
     * Shows the class's new unread count on its item, the position-th class of the list.
     */
    public void updateIslandItemByConversationId(ClassRoomDTO classRoom, int position) {
        // Positions outside the class items are ignored.
        if (position >= 0 && position < classItems.size()) {
            classItems.get(position).bind(classRoom, ClassRoomDataHolder.getUnreadMessagesCountForClassroom(classRoom.getId()));
        }
    }

    public void setHasToEnableContinueWithLastLearnedLessonLogic(boolean hasToEnable) {
        this.hasToEnableContinueWithLastLearnedLessonLogic = hasToEnable;
    }

    public boolean hasToEnableContinueWithLastLearnedLessonLogic() {
        return hasToEnableContinueWithLastLearnedLessonLogic;
    }

    public int getCurrentIslandId() {
        return currentIslandId;
    }

    public IslandDTO getIsland() {
        return island;
    }

    /**
     * Shows that the island of the level is being loaded.
     */
    public void startNextLevelLoadingAnim(int islandId) {
        // Null before the views are bound, so then nothing is shown.
        if (islandLoadingText != null) {
            islandLoadingText.setText(getString(R.string.island_loading, islandId));
            islandLoadingText.setVisibility(View.VISIBLE);
        }
    }

    public void handleIslandLoadingError() {
        if (islandLoadingText != null) {
            islandLoadingText.setVisibility(View.GONE);
        }
    }

    /**
     * The nested login recommendation, when one is shown on the island.
     */
    public Fragment getLoginRecommendationFragment() {
        // The child fragment manager is used only while the fragment is added. Otherwise the
        // answer is null.
        return isAdded() ? getChildFragmentManager().findFragmentByTag(LOGIN_RECOMMENDATION_TAG) : null;
    }
}

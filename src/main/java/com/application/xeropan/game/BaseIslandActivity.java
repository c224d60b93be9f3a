package com.application.xeropan.game;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.LevelListFragment;
import com.application.xeropan.LevelListFragment_;
import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.LibraryFragment_;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.fragments.UxShopFragment_;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.ux.hud.BottomBarView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The island screen's frame: the tab pages (island, library, profile, shop) in a pager, the bottom
 * bar that switches them, the level chooser over them and the loading of an island.
 */
public abstract class BaseIslandActivity extends XActivity {

    /**
     * Length of both the fade in and the fade out of the level chooser.
     */
    private static final int LEVEL_CHOOSER_ANIM_DURATION = 250;

    protected SalesFlowManager salesFlowManager;
    protected int notchSize;

    protected BottomBarView bottomBar;
    protected ViewPager viewPager;
    protected TabBarViewPagerAdapter adapter;
    protected LevelListFragment levelListFragment;
    protected FrameLayout levelChooserContainer;
    protected View launchIslandLoadingView;

    /**
     * The level of the island being loaded.
     */
    protected int loadingLevel;
    protected boolean levelChooserIsVisible;
    protected boolean levelChooserAnimInProgress;
    /**
     * Set once the classroom chat was opened from this screen.
     */
    protected boolean classroomOpened;
    protected boolean isFirstStart = true;
    protected int selectedPagePosition;
    /**
     * False while the back button is ignored.
     */
    protected boolean backPressEnabled = true;
    /**
     * True between onStart and onStop.
     */
    protected boolean started;

    private SimpleSuccessCallback levelChooserHiddenCallback;
    private boolean baseSetUp;

    /**
     * Finds the frame's views, fills the pager and starts loading the user's island.
     */
    public void onSetContentView() {
        bottomBar = findViewById(R.id.bottomBar);
        viewPager = findViewById(R.id.viewPager);
        levelChooserContainer = findViewById(R.id.levelChooserContainer);
        launchIslandLoadingView = findViewById(R.id.launchIslandLoadingView);
        initViewPager();
        // After a recreation the fragment manager already holds the chooser. Reusing it avoids a
        // second one in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.levelChooserContainer) instanceof LevelListFragment) {
            levelListFragment = (LevelListFragment) getSupportFragmentManager().findFragmentById(R.id.levelChooserContainer);
        } else {
            levelListFragment = LevelListFragment_.builder().build();
            // commitNow attaches the chooser before this method goes on, unlike commit.
            getSupportFragmentManager().beginTransaction().replace(R.id.levelChooserContainer, levelListFragment).commitNow();
        }
        // The first load is of the user's current island.
        loadingLevel = app.getCurrentIsland();
        showIsland();
    }

    /**
     * The base setup (loading overlays) runs once, on the first island bind.
     */
    @Override
    public void setupBase() {
        // The base overlays are set up once, but the bottom bar is shown on every call.
        if (!baseSetUp) {
            baseSetUp = true;
            super.setupBase();
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        started = false;
        super.onStop();
    }

    public boolean isStarted() {
        return started;
    }

    public void setBackPressEnabled(boolean backPressEnabled) {
        this.backPressEnabled = backPressEnabled;
    }

    /**
     * Shows the notification in the bar at the top, with listeners for its close and its body.
     */
    public void showNotification(NotificationDTO notificationDTO, View.OnClickListener onCloseClickListener, View.OnClickListener onViewClickListener) {
        // The helper takes the body's listener before the close listener, the reverse of this
        // method's parameters.
        notificationHelper.showMessage(this, notificationDTO, onViewClickListener, onCloseClickListener);
    }

    /**
     * Loads the island of the current screen.
     */
    public abstract void showIsland();

    /**
     * Runs what a deep link asks for, once the island is on screen.
     */
    public void handleDeeplink() {
    }

    @UiThread
    public void initViewPager() {
        adapter = new TabBarViewPagerAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.gameHudItem_LEARNING, IslandFragment_.class)
                .add(R.string.gameHudItem_LIBRARY, LibraryFragment_.class)
                .add(R.string.gameHudItem_PROFILE, ProfileFragment_.class)
                .add(R.string.gameHudItem_SHOP, UxShopFragment_.class)
                .create());
        // With four pages, a limit of 3 keeps every page alive once it is made.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    /**
     * Fetches the island of the given level; the promise gets the island, or fails with the
     * request's error.
     */
    public Promise loadIsland(final int actualLevel) {
        final Deferred deferred = new DeferredObject<>();
        // Set before the request, so it names the level in flight even if the request fails.
        loadingLevel = actualLevel;
        webServerService.getThematicsByLevel(app.getLearnedLanguageCode(), actualLevel, new Callback<IslandDTO>() {
            @Override
            public void success(IslandDTO island, Response response) {
                deferred.resolve(island);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
        return deferred.promise();
    }

    public BottomBarView getBottomBar() {
        return bottomBar;
    }

    public LevelListFragment getLevelListFragment() {
        return levelListFragment;
    }

    /**
     * The shop page of the pager, or null before it is made.
     */
    public UxShopFragment getShop() {
        // Null while there is no adapter or the page has not been made yet.
        Fragment page = adapter != null ? adapter.getPage(TabBarViewPagerAdapter.SHOP_POSITION) : null;
        return page instanceof UxShopFragment ? (UxShopFragment) page : null;
    }

    public ProfileFragment getProfileFragment() {
        Fragment page = adapter != null ? adapter.getPage(TabBarViewPagerAdapter.PROFILE_POSITION) : null;
        return page instanceof ProfileFragment ? (ProfileFragment) page : null;
    }

    /**
     * True while the island page is shown with the level chooser closed.
     */
    public boolean isIsland() {
        // False before onSetContentView has found the pager.
        return viewPager != null && viewPager.getCurrentItem() == TabBarViewPagerAdapter.LEARNING_POSITION && !levelChooserIsVisible;
    }

    public int getBottomBarHeight() {
        return bottomBar != null ? bottomBar.getHeight() : 0;
    }

    public boolean launchIslandLoadingViewIsVisible() {
        return launchIslandLoadingView != null && launchIslandLoadingView.getVisibility() == View.VISIBLE;
    }

    public void clearLaunchIslandLoadingView() {
        if (launchIslandLoadingView != null) {
            launchIslandLoadingView.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void hideFragments() {
        if (viewPager != null) {
            viewPager.setCurrentItem(TabBarViewPagerAdapter.LEARNING_POSITION, false);
            // Kept in step with the pager, so closing the chooser marks the learning item.
            selectedPagePosition = TabBarViewPagerAdapter.LEARNING_POSITION;
        }
    }

    @UiThread
    public void showFragment(BottomBarView.MenuItem menuItem) {
        // MAP does not change the page. It opens the level chooser over the pages.
        switch (menuItem) {
            case LEARNING:
                showIslandFragment();
                break;
            case MAP:
                showMapFragment();
                break;
            case LIBRARY:
                showLibraryFragment();
                break;
            case PROFILE:
                showProfileFragment();
                break;
            case SHOP:
                showShopFragment();
                break;
            default:
                break;
        }
    }

    private void showPage(int position) {
        // Any page switch closes the chooser first. The bottom bar item is set from
        // selectedPagePosition only when the fade ends.
        if (levelChooserIsVisible) {
            hideLevelChooser(null);
        }
        selectedPagePosition = position;
        viewPager.setCurrentItem(position, false);
    }

    @UiThread
    public void showIslandFragment() {
        showPage(TabBarViewPagerAdapter.LEARNING_POSITION);
    }

    @UiThread
    public void showLibraryFragment() {
        // 1 is the library, second in the order of initViewPager.
        showPage(1);
    }

    @UiThread
    public void showProfileFragment() {
        showPage(TabBarViewPagerAdapter.PROFILE_POSITION);
    }

    @UiThread
    public void showShopFragment() {
        showPage(TabBarViewPagerAdapter.SHOP_POSITION);
    }

    @UiThread
    public void showMyClassesFragment() {
        showProfileFragment();
        showClassRoomScreen();
    }

    /**
     * Opens the level chooser over the pages, with the map fetched anew.
     */
    @UiThread
    public void showMapFragment() {
        // Ignored while the chooser is shown or fading out. It also stays open on a second tap.
        if (levelChooserIsVisible || levelChooserAnimInProgress) {
            return;
        }
        levelChooserIsVisible = true;
        // MAP stays marked while the chooser is open. onIslandAnimationEnd marks the page's item
        // again.
        bottomBar.setSelectedItem(BottomBarView.MenuItem.MAP);
        levelListFragment.fetchIslands(null);
        levelChooserContainer.setVisibility(View.VISIBLE);
        AnimationHelper.alphaFadeInAnimation(levelChooserContainer, LEVEL_CHOOSER_ANIM_DURATION);
    }

    /**
     * Closes the level chooser; the callback, when given, runs once it is gone.
     */
    public void hideLevelChooser(SimpleSuccessCallback callback) {
        // A second call before the fade ends replaces the first callback, which then never runs.
        levelChooserHiddenCallback = callback;
        levelChooserAnimInProgress = true;
        AnimationHelper.alphaFadeOutAnimation(levelChooserContainer, LEVEL_CHOOSER_ANIM_DURATION, new IslandAnimationEndListener(this));
    }

    /**
     * The level chooser's closing animation ended.
     */
    public void onIslandAnimationEnd() {
        // Only here does the chooser count as closed, so showMapFragment ignores taps until the
        // fade has ended.
        levelChooserContainer.setVisibility(View.GONE);
        levelChooserIsVisible = false;
        levelChooserAnimInProgress = false;
        // The menu items come in the order of the pager's pages.
        bottomBar.setSelectedItem(BottomBarView.MenuItem.values()[selectedPagePosition]);
        // Taken and cleared before running so that each callback runs at most once.
        SimpleSuccessCallback callback = levelChooserHiddenCallback;
        levelChooserHiddenCallback = null;
        runCallback(callback);
    }

    @Background
    void runCallback(SimpleSuccessCallback callback) {
        // A null callback, as showPage passes, does nothing.
        if (callback != null) {
            callback.success();
        }
    }

    public void showShop() {
        getBottomBar().shopClick();
    }

    public void showNotificationsScreen() {
        // Nothing happens while the profile page has not been made yet. The same holds for the two
        // methods below.
        if (getProfileFragment() != null) {
            getProfileFragment().showNotificationsScreen();
        }
    }

    public void showClassRoomScreen() {
        if (getProfileFragment() != null) {
            getProfileFragment().showClassRoomScreen();
        }
    }

    public void showLeagueScreen() {
        if (getProfileFragment() != null) {
            getProfileFragment().showLeagueScreen();
        }
    }

    /**
     * The level test of the level was passed: the chooser's map is fetched again.
     */
    public void refreshLevelListWhenMonsterSuccess(int actualLevel) {
        // Nothing happens before the chooser exists.
        if (levelListFragment != null) {
            levelListFragment.setUpLevelsAfterMonsterSuccess(actualLevel);
        }
    }
}

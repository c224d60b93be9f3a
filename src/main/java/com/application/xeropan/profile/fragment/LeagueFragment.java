/*
 * Shows the weekly league on a profile page: previous champions on a podium, this week's top
 * users, the current user's own row and a countdown to the end of the competition. init starts a
 * shimmer placeholder. bind fills the views from a LeagueDTO, stops the shimmer, fades the real
 * content in and marks the fragment as bound. refresh refetches the profile's league scope at most
 * once per three minutes unless forced, and clearAndRebindUi empties the containers before calling
 * bind again. Between attach and detach, follow events from the event bus update the follow flags
 * of the cached league users.
 */
package com.application.xeropan.profile.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.helper.LeagueInvoker;
import com.application.xeropan.profile.view.LeaguePodiumView;
import com.application.xeropan.profile.view.LeagueSelfUserView;
import com.application.xeropan.profile.view.LeagueSelfUserView_;
import com.application.xeropan.profile.view.LeagueUserItemView;
import com.application.xeropan.profile.view.LeagueUserItemView_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_legaue)
public class LeagueFragment extends Fragment {

    public static final String TAG = LeagueFragment.class.getSimpleName();

    private static final int REVEAL_ANIM_TIME = 300;
    /**
     * Minimum age of the last bind before refresh fetches again; 180000 ms is three minutes.
     */
    private static final long REFRESH_TIME = 180000;

    @Bean protected TooltipManager tooltipManager;
    @Bean protected WebServerService webServerService;

    @ViewById protected ConstraintLayout leagueRoot;
    @ViewById protected TextView remainingTime;
    @ViewById protected TextView thisWeekTitle;
    @ViewById protected LeaguePodiumView leaguePodiumView;
    @ViewById protected LinearLayout thisWeekBestContainer;
    @ViewById protected FrameLayout selfUserViewContainer;
    @ViewById protected FrameLayout selfUserSeparator;
    @ViewById protected LinearLayout remainingTimeContainer;

    @ViewById protected View gapAfterLeague;
    @ViewById protected ShimmerFrameLayout leagueContentShimmer;
    @ViewById protected View thisWeekTitlePlaceholder;
    @ViewById protected View remainingTimePlaceholder;
    @ViewById protected LinearLayout thisWeekBestContainerPlaceholder;

    /**
     * Bottom row for the current user, shown in selfUserViewContainer only when they are not among
     * the top users.
     */
    private LeagueSelfUserView selfUserView;
    private LeagueDTO league;
    /**
     * False until the first bind completes; refresh does nothing before that.
     */
    private boolean bindFinished;
    /**
     * Set by bindThisWeekBestUsers when the user's id appears in the top list; it decides whether
     * the bottom self row and the separator are shown.
     */
    private boolean selfUserInTop10;
    private LeagueInvoker leagueInvoker;
    /**
     * Prevents overlapping fetches; refresh sets it and the fetch callbacks clear it.
     */
    private boolean leagueRefreshIsInProgress;
    /**
     * Time of the last completed bind in ms; a value of 0 lets the next refresh pass the age
     * check.
     */
    private long lastRefreshTimestamp;

    private ProfilePageProvider listener;

    private CountDownTimer countDownTimer;

    public void refresh(boolean hideLoadingAnimation) {
        // Before the first bind there is nothing to replace, so early calls are dropped rather
        // than queued.
        if (!isAdded() || !bindFinished) {
            return;
        }

        if (leagueRefreshIsInProgress) {
            return;
        }

        long now = System.currentTimeMillis();
        boolean shouldRefresh = shouldRefresh(now);
        // A true argument bypasses the age check. Example: with the last bind at 1,000,000 ms and
        // now at 1,100,000 ms, the gap is inside the 180,000 ms window, so a call with false
        // returns here while a call with true still fetches.
        if (!shouldRefresh && !hideLoadingAnimation) {
            return;
        }

        leagueRefreshIsInProgress = true;
        refreshLeague();
    }

    private boolean shouldRefresh(long now) {
        // The comparison is strict, so a refresh exactly 180000 ms after the last bind is still
        // skipped.
        return now > lastRefreshTimestamp + REFRESH_TIME;
    }

    private ShimmerLoader shimmerLoader;

    @AfterViews
    protected void init() {
        Log.d(TAG, "init: has been called");
        leagueInvoker = new LeagueInvoker(leagueRoot);
        // Both hooks are empty; the loader only toggles the shimmer view, which is started here
        // and stopped at the end of bind.
        shimmerLoader = new ShimmerLoader(leagueContentShimmer){

            @Override
            protected void onLoading() {

            }

            @Override
            protected void onLoaded() {

            }
        };
        shimmerLoader.startLoading();
    }

    public void bind(LeagueDTO league) {
        Log.d(TAG, "prepare: has been called");
        this.league = league;



        selfUserView = LeagueSelfUserView_.build(getContext());
        // Position -1 marks this as the bottom row outside the list and uses the server-supplied
        // placement; the in-list row gets its index instead.
        selfUserView.bind(league, -1, league.getUser().getPlacement());
        selfUserViewContainer.addView(selfUserView);

        // The competition end is passed as seconds remaining, and countdown replaces any earlier
        // timer.
        countdown(league.getCompetitionEnds());

        // With no previous champions the whole podium is hidden, including the last-week position
        // container that bindLastWeekPlacement may reveal.
        if (league.getPreviousChampions() == null || league.getPreviousChampions().isEmpty()) {
            leaguePodiumView.setVisibility(View.GONE);
        }
        else {
            // A tap on a podium user disables the screen through leagueInvoker; onResume enables
            // it again.
            leaguePodiumView.bind(league.getPreviousChampions(), league.getUser().getId(), new LeagueInvoker.ScreenCallback() {
                @Override
                public void disableScreen() {
                    if (leagueInvoker != null) {
                        leagueInvoker.setScreenEnabled(false);
                    }
                }
            });
        }

        selfUserInTop10 = false;
        bindThisWeekBestUsers();
        bindLastWeekPlacement();

        // selfUserInTop10 is reset on every bind and set to true only when the user is in the
        // current top list.
        if (!selfUserInTop10) {
            selfUserViewContainer.setVisibility(View.VISIBLE);
            selfUserSeparator.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the separator's space in the layout.
            selfUserSeparator.setVisibility(View.INVISIBLE);
        }

        shimmerLoader.stopLoading();

        if(listener != null){
            // Tells the parent profile page that this section has finished binding; listener is
            // null when the parent fragment is not a ProfilePageProvider.
            listener.viewBindingFinished(TAG);
        }

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(AnimationHelper.buildAlphaFadeOutAnimation(thisWeekTitlePlaceholder,REVEAL_ANIM_TIME));
        animatorList.add(AnimationHelper.buildAlphaFadeOutAnimation(remainingTimePlaceholder,REVEAL_ANIM_TIME));
        animatorList.add(AnimationHelper.buildAlphaFadeOutAnimation(thisWeekBestContainerPlaceholder,REVEAL_ANIM_TIME));

        animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(thisWeekTitle,REVEAL_ANIM_TIME));
        animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(remainingTimeContainer,REVEAL_ANIM_TIME));
        animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(thisWeekBestContainer,REVEAL_ANIM_TIME));
        if(!selfUserInTop10){
            animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(selfUserSeparator,REVEAL_ANIM_TIME));
        }
        // The list always holds six or seven animators at this point, so this branch always runs.
        if(animatorList.size()>0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorList.toArray(new ObjectAnimator[0]));
            animatorSet.setDuration(REVEAL_ANIM_TIME);
            animatorSet.start();
        }
        // Because the timestamp and bindFinished are set last, refresh only starts counting from a
        // fully bound view.
        lastRefreshTimestamp = System.currentTimeMillis();
        bindFinished = true;
    }

    protected void bindLastWeekPlacement() {
        if (league != null) {
            String placementText = league.getLastWeekPosition();
            // The container is shown and given a tooltip only when the last-week position text is
            // non-empty; otherwise it keeps its layout state.
            if (leaguePodiumView != null && placementText != null && !placementText.isEmpty()) {
                FrameLayout container = leaguePodiumView.getLastWeekPositionContainer();
                if(container != null){
                    container.setVisibility(View.VISIBLE);
                    tooltipManager.createTooltip(getContext(), TooltipType.LEAGUE_LAST_WEEK_POSITION, container, placementText);
                }
            }
        }
    }

    protected void bindThisWeekBestUsers() {
        // Each row gets its index i in getTopUsers(), the same list onFollowEvent indexes by event
        // position.
        for (int i = 0; i < league.getTopUsers().size(); i++) {
            if (league.getUser().getId() != league.getTopUsers().get(i).getId()) {
                LeagueUserItemView itemView = LeagueUserItemView_.build(getContext());
                Log.d("UserCircleImage", "bindThisWeekBestUsers: position " + i);
                itemView.bind(league.getTopUsers().get(i), i, ProfileFriendActivity.OpenFrom.TOP_USERS, new LeagueInvoker.ScreenCallback() {
                    @Override
                    public void disableScreen() {
                        if (leagueInvoker != null) {
                            leagueInvoker.setScreenEnabled(false);
                        }
                    }
                });
                thisWeekBestContainer.addView(itemView);
            }
            else {
                // The user's own row goes into the list with placement i + 1, so index 2 shows
                // place 3, and the bottom self row is hidden.
                selfUserInTop10 = true;
                LeagueSelfUserView selfUserView = LeagueSelfUserView_.build(getContext());
                selfUserView.bind(league, i, i + 1);
                thisWeekBestContainer.addView(selfUserView);
                selfUserViewContainer.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only taken from a parent fragment; when the fragment is hosted elsewhere
        // it stays null and binding is not reported.
        if(getParentFragment() instanceof ProfilePageProvider){
            listener = (ProfilePageProvider) getParentFragment();
        }
        // Registering here is paired with unregistering in onDetach, so events are only received
        // while the fragment is attached.
        ServiceBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops ticks that would otherwise keep firing after the fragment has left its
        // activity.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile event) {
        if(league!=null) {
            List<UserDTO> users = league.getTopUsers();
            // For rows opened from the top list or from previous champions, the flag at the
            // event's position is flipped and event.isFollow() is ignored. Other sources are
            // matched by user id among the top users only and set to event.isFollow().
            if(event.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.TOP_USERS)){
                users.get(event.getPosition()).setFollowed(!users.get(event.getPosition()).isFollowed());
            }else if(event.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.PREVIOUS_WEEK)){
                league.getPreviousChampions().get(event.getPosition()).setFollowed(!league.getPreviousChampions().get(event.getPosition()).isFollowed());
            }
            else{
                for(UserDTO dto:users){
                    if(event.getUserId() == dto.getId()){
                        dto.setFollowed(event.isFollow());
                    }
                }
            }
        }
    }

    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {
        if(league!=null) {
            List<UserDTO> users = league.getTopUsers();

            // Only top users are updated; previous champions keep their follow flag.
            for(UserDTO dto:users){
                if(event.getId() == dto.getId()){
                    dto.setFollowed(event.isFollow());
                }
            }
        }
    }

    /**
     * Runs on the UI thread, where the timer is created and the text views are updated.
     */
    @UiThread
    public void countdown(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down seconds * 1000 ms with a tick every second; onTick receives the remaining
        // ms.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole days, hours, minutes and seconds. Example:
                // 93,784,000 ms is 93,784 s, which gives 1 day, 26 - 24 = 2 hours, 1,563 - 26 * 60
                // = 3 minutes and 93,784 - 1,563 * 60 = 4 seconds.
                int days = (int)TimeUnit.SECONDS.toDays(millisUntilFinished / 1000);
                long hours = TimeUnit.SECONDS.toHours(millisUntilFinished / 1000) - (days * 24);
                long minutes = TimeUnit.SECONDS.toMinutes(millisUntilFinished / 1000) - (TimeUnit.SECONDS.toHours(millisUntilFinished / 1000) * 60);
                long seconds = TimeUnit.SECONDS.toSeconds(millisUntilFinished / 1000) - (TimeUnit.SECONDS.toMinutes(millisUntilFinished / 1000) * 60);

                // getContext() is cast to XActivity, so the host activity must be one; ticks after
                // detach skip the update because getActivity() is null.
                if(getActivity() != null){

                    ((XActivity)getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (remainingTime != null) {
                                // Seconds are shown only in the final minute; otherwise the text
                                // shows days, hours and minutes and changes once a minute.
                                if (days == 0 && hours == 0 && minutes == 0) {
                                    remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time_sec, seconds));
                                }
                                else {
                                    remainingTime.setText(getResources().getString(R.string.LeagueExpandableView_time, days, hours, minutes));
                                }
                            }
                        }
                    });
                }
            }

            // Nothing happens at the end, so the text from the last tick stays on screen.
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Runs on a background thread; the request is asynchronous and answers through the callback.
     */
    @Background
    public void refreshLeague() {
        webServerService.getProfileWithScopes(ProfileScopes.getForLeague(), new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError e) {
                // Clearing the flag on failure lets a later refresh try again.
                leagueRefreshIsInProgress = false;
            }

            @Override
            public void success(ProfileDTO dto, Response response) {
                // Views are only rebuilt while the fragment is added.
                if (isAdded()) {
                    clearAndRebindUi(dto.getLeague());
                    leagueRefreshIsInProgress = false;
                }
            }
        });
    }


    public void clearAndRebindUi(LeagueDTO league) {
        // Both containers are emptied first because bind only adds views; calling bind twice
        // without this would duplicate the rows.
        if (thisWeekBestContainer != null && selfUserViewContainer != null) {
            thisWeekBestContainer.removeAllViews();
            selfUserViewContainer.removeAllViews();
            bind(league);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the screen that item and podium taps disabled through their disableScreen
        // callbacks.
        if (leagueInvoker != null) {
            leagueInvoker.setScreenEnabled(true);
        }
        if (bindFinished && lastRefreshTimestamp > 0){
            // Zeroing the timestamp after the first bind makes the next refresh call fetch
            // regardless of the three-minute window.
            lastRefreshTimestamp = 0;
        }
    }
}

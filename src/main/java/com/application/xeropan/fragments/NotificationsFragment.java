/*
 * Shows the user's in-app notifications as a paged, sectioned list and routes taps to a friend's
 * profile, the shop or a classroom. init builds the list, its adapter, a provider that groups
 * notifications into adapter sections, a shimmer placeholder loader and the tap handler, then
 * starts the placeholder. A parent calls bind to fetch the first page. First-page responses pass
 * through initInAppNotifications, and scroll pages go straight into addNewNotificationsToList,
 * which toggles the empty view and advances currentPage. onResume refetches from page 0 once a
 * first load has finished.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.InAppNotificationAdapter;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.AuthFragmentClosedEvent;
import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.models.dto.NotificationsEventDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.profile.controller.InAppNotificationProvider;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.tests.view.NotificationEmptyView;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ShimmerLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_notifications)
public class NotificationsFragment extends XFragment {
    public static final String TAG = NotificationsFragment.class.getSimpleName();
    public final static String LOGIN_FRAGMENT_TAG = "notifications_login_fragment";

    @ViewById
    RecyclerView sectionRecyclerView;

    @ViewById
    RelativeLayout notificationsRoot;

    @ViewById
    NotificationEmptyView emptyView;

    @ViewById
    ShimmerFrameLayout shimmerLayout;

    /**
     * Height used for the full-page empty view; bind sets it, and it is 0 until then.
     */
    private int emptyViewHeight;

    /**
     * Page index sent with each fetch. refreshNotifications resets it to 0, and it is incremented
     * only when a response names a next page.
     */
    private int currentPage;

    /**
     * Starts true, so bottom-reached events cannot fetch before the first load. Only the shimmer
     * loader's onLoaded sets it to false.
     */
    private boolean noMorePages = true;

    private InAppNotificationAdapter notificationAdapter;

    /**
     * Set while a refresh request is outstanding, so a second refresh cannot start. It is cleared
     * on success, and on the error paths that run while the fragment is still attached.
     */
    private boolean refreshInProgress;

    /**
     * Becomes true once the first response or error has been handled. refreshNotifications waits
     * for it, so onResume does nothing before the first load completes.
     */
    private boolean bindFinished;

    private ProfilePageProvider listener;

    private ShimmerLoader shimmerLoader;

    /**
     * Cleared when a friend profile request starts, so repeated taps during the request are
     * ignored. It is set back on failure, on an invalid profile, on tapping one's own name, or on
     * a refresh.
     */
    private boolean friendsProfileCanBeOpened = true;

    private InAppNotificationProvider inAppNotificationProvider;

    @Bean
    WebServerService service;

    @App
    public XeropanApplication app;


    /**
     * The response is dropped unless the fragment is attached, init has built the provider and the
     * wrapper is valid.
     */
    private void addNewNotificationsToList(InAppNotificationsWrapperDTO inAppNotificationsWrapperDTO) {
        if (isAdded() && inAppNotificationProvider != null && inAppNotificationsWrapperDTO != null &&
            inAppNotificationsWrapperDTO.isValid()) {

            // The empty view hides if this page has notifications or earlier pages already filled
            // the adapter. Only an empty result on an empty adapter clears the adapter and shows
            // the full-page empty screen.
            if ((inAppNotificationsWrapperDTO.getNotifications() != null && inAppNotificationsWrapperDTO.getNotifications().size() != 0)
                || notificationAdapter.getItemCount() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                notificationAdapter.clear();
                setFullPageEmptyScreen();
            }

            if(inAppNotificationsWrapperDTO.getNotifications() != null) {
                // The provider groups the notifications and calls back into the adapter through
                // the hooks set in init.
                inAppNotificationProvider.processNotifications(inAppNotificationsWrapperDTO);
            }

            // A missing or empty next link ends paging. Otherwise a loading row stays at the
            // bottom and currentPage moves on; for example, page 0 with a next link sets it to 1
            // for the next bottom-reached fetch.
            if (inAppNotificationsWrapperDTO.getNext() == null || inAppNotificationsWrapperDTO.getNext().isEmpty()) {
                if (notificationAdapter.isLoadingOnScreen()) {
                    notificationAdapter.hideLoading();
                }
                noMorePages = true;
            } else {
                notificationAdapter.showLoading();
                currentPage++;
            }
        }
    }

    private void setFullPageEmptyScreen() {
        if (emptyView != null) {
            // Builds new layout params each time, so the view is pinned to the top with the height
            // from bind rather than to the bottom.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, emptyViewHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            emptyView.setLayoutParams(layoutParams);
            emptyView.requestLayout();

            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean showLoginContainer() {
        return app.getCurrentUser().shouldDisplayAuth();
    }

    /**
     * Called by the parent to start the first load. The fetch runs in the background; then the
     * empty view height is stored, and a parent implementing ProfilePageProvider is told this view
     * is bound.
     */
    public void bind(int emptyViewHeight) {

        getInAppNotifications(false);

        this.emptyViewHeight = emptyViewHeight;

        if (listener != null) {
            listener.viewBindingFinished(TAG);
        }
    }

    @Background
    public void getInAppNotifications(final boolean forRefresh) {
        // Always requests currentPage. Both a failure and an invalid success response show an
        // error dialog whose retry repeats the request. Each clears the refresh flags only if the
        // fragment is still attached and its activity is not finishing.
        service.getInAppNotifications(currentPage, new Callback<InAppNotificationsWrapperDTO>() {
            @Override
            public void failure(RetrofitError error) {
                if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {

                    String errorMessage = "";
                    if (error != null && error.getCause() != null) {
                        errorMessage = error.getCause().toString();
                    }

                    getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (isAdded()) {
                                    getInAppNotifications(false);
                                }
                            }
                        }));

                    refreshInProgress = false;
                    bindFinished = true;
                }
            }

            @Override
            public void success(InAppNotificationsWrapperDTO inAppNotificationsDTO, Response response) {
                // Only a non-null, valid wrapper reaches initInAppNotifications; anything else is
                // treated as an error, using the server's message when there is one.
                if (inAppNotificationsDTO != null && inAppNotificationsDTO.isValid()) {
                    initInAppNotifications(inAppNotificationsDTO, forRefresh);
                } else {
                    if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {

                        String errorMessage = "";
                        if (inAppNotificationsDTO != null && inAppNotificationsDTO.getErrorMessage() != null) {
                            errorMessage = inAppNotificationsDTO.getErrorMessage();
                        }

                        getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (isAdded()) {
                                        getInAppNotifications(false);
                                    }
                                }
                            }));

                        refreshInProgress = false;
                        bindFinished = true;
                    }
                }
            }
        });
    }

    /**
     * Bottom-reached hook. It does nothing until paging has been enabled, or after the last page
     * has arrived.
     */
    public void loadMoreIfAvailable() {
        if (!noMorePages) {
            loadMoreNotifications();
        }
    }

    @AfterViews
    void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sectionRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty list; items arrive through the provider callbacks below.
        notificationAdapter = new InAppNotificationAdapter(getContext(), new ArrayList<>(), null, false);
        sectionRecyclerView.setAdapter(notificationAdapter);

        notificationAdapter.setOnBottomReachedListener(() -> loadMoreIfAvailable());

        // The provider decides where sections begin. These overrides only forward new sections and
        // items to the adapter.
        inAppNotificationProvider = new InAppNotificationProvider(getContext()) {
            @Override
            public void insertNewNotificationSection(InAppNotificationGroupDTO inAppNotificationGroupDTO) {
                notificationAdapter.addNewSection(inAppNotificationGroupDTO);
            }

            @Override
            public void insertNotificationsToLastSection(List<InAppNotificationsDTO> inAppNotificationsDTOS) {
                notificationAdapter.addNewItemsToLastSection(inAppNotificationsDTOS);
            }
        };


        // While loading, the placeholder loader fills the list with mock notifications. On loaded,
        // it swaps them for an empty list and enables paging, so real items are appended to an
        // adapter without placeholders.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoaded() {
                notificationAdapter.refreshData(new ArrayList<>());
                noMorePages = false;
            }

            @Override
            protected void onLoading() {
                inAppNotificationProvider.createMockInAppNotificationsForLoading("");
            }
        };

        sectionRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions without an item are ignored; otherwise the item is cast to a
                // notification.
                if (position != RecyclerView.NO_POSITION && notificationAdapter.getItem(position) != null) {
                    InAppNotificationsDTO inAppNotificationsDTO = (InAppNotificationsDTO) notificationAdapter.getItem(position);
                    // Types 13 to 15 open the profile named by the first USER_NAME event. Type 16
                    // opens the shop when the host island activity has one, and 17 opens the
                    // classroom with the given id. Other types are ignored.
                    switch (inAppNotificationsDTO.getNotificationType()) {
                        case 13:
                        case 14:
                        case 15:
                            if(friendsProfileCanBeOpened) {
                                for(NotificationsEventDTO notificationsEventDTO : inAppNotificationsDTO.getEvents()) {
                                    if (notificationsEventDTO.getType() != null && notificationsEventDTO.getType().equals(NotificationsEventDTO.EvenType.USER_NAME)) {
                                        // Cleared before the request, so further taps are ignored
                                        // until openFriendProfile settles or a refresh resets the
                                        // flag.
                                        friendsProfileCanBeOpened = false;
                                        openFriendProfile(notificationsEventDTO.getValue());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 16:
                            if(getXActivity() instanceof BaseIslandActivity && ((BaseIslandActivity) getXActivity()).getShop() != null) {
                                ((BaseIslandActivity) getXActivity()).showShop();
                            }
                            break;
                        case 17:
                            if(inAppNotificationsDTO.getClassroomId() != null && isAdded()) {
                                navigateToClassroomPage(inAppNotificationsDTO.getClassroomId());
                            }
                            break;
                        default:
                            //unknown notification, do nothing
                            break;
                    }
                }
            }

            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }
        }));

        // When the user should see the login screen, an auth fragment is laid over the list. Its
        // closing is handled in onAuthFragmentClosedEvent.
        if (showLoginContainer()) {
            getChildFragmentManager().beginTransaction().add(R.id.notificationsRoot,
                AuthFragment_.builder().closeByLoginAttempt(true).build(), LOGIN_FRAGMENT_TAG).commit();
        }

        shimmerLoader.startLoading();
    }

    @UiThread
    protected void initInAppNotifications(InAppNotificationsWrapperDTO inAppNotificationsDTO, boolean forRefresh) {
        if(shimmerLoader != null) {
            shimmerLoader.stopLoading();
            addNewNotificationsToList(inAppNotificationsDTO);
            bindFinished = true;
            refreshInProgress = false;
        }
    }

    @Background
    public void loadMoreNotifications() {
        service.getInAppNotifications(currentPage, new Callback<InAppNotificationsWrapperDTO>() {
            @Override
            public void failure(RetrofitError error) {
                if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {
                    String errorMessage = "";
                    if (error != null && error.getCause() != null) {
                        errorMessage = error.getCause().toString();
                    }
                    getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (isAdded()) {
                                    getInAppNotifications(false);
                                }
                            }
                        }));
                }
            }

            @Override
            public void success(InAppNotificationsWrapperDTO inAppNotificationsDTO, Response response) {
                // Goes straight to the list without the shimmer step, appending this page after
                // the existing sections.
                addNewNotificationsToList(inAppNotificationsDTO);
            }
        });
    }

    @UiThread
    void navigateToClassroomPage(String classRoomId) {
        // Navigates only when the cached classrooms contain this id; otherwise the tap has no
        // effect.
        if(ClassRoomDataHolder.getClassRooms() != null && !ClassRoomDataHolder.getClassRooms().isEmpty()
            && ClassRoomDataHolder.getClassRoomById(classRoomId) != null) {
            ClassRoomPagerActivity_.intent(getXActivity()).classRoom(ClassRoomDataHolder.getClassRoomById(classRoomId))
                .startingPage(0).openedFromIsland(true).start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent is used as the listener only if it implements ProfilePageProvider; otherwise
        // bind notifies no one.
        if (getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
    }

    @Subscribe
    public void onAuthFragmentClosedEvent(AuthFragmentClosedEvent event) {
        // If the list is still empty when the login overlay closes, the full-page empty screen
        // takes its place.
        if (notificationAdapter.getItemCount() == 0) {
            setFullPageEmptyScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, not just while its views exist.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    /**
     * The notifications show again (the user came back to them): they are fetched anew, and a
     * friend's profile can be opened again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Before the first load has finished, this call does nothing; the guards are in
        // refreshNotifications.
        refreshNotifications();
    }

    @Background
    public void openFriendProfile(final int userId) {
        // Tapping a notification about one's own account opens nothing and just re-enables taps.
        if (userId != app.getCurrentUser().getId()) {
            webServerService.getFriendProfile(userId, new Callback<ProfileDTO>() {
                @Override
                public void success(ProfileDTO profileDTO, Response response) {
                    if (profileDTO != null && profileDTO.getUser() != null
                        && profileDTO.getUser().isValid()) {
                        // The follow state arrives on the profile wrapper, so it is copied onto
                        // the user before that user is handed to the friend profile screen.
                        profileDTO.getUser().setFollowed(profileDTO.isFollowed());
                        // After a successful open the flag stays cleared until the next refresh,
                        // which onResume triggers when the user returns.
                        ProfileFriendActivity_.intent(getContext())
                            .userDTO(profileDTO.getUser())
                            .openFrom(ProfileFriendActivity.OpenFrom.NOTIFICATIONS)
                            .position(0).start();
                    } else {
                        friendsProfileCanBeOpened = true;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {

                        String errorMessage = "";
                        if (error != null && error.getCause() != null) {
                            errorMessage = error.getCause().toString();
                        }

                        getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (isAdded()) {
                                        // Retry requests the same user again.
                                        openFriendProfile(userId);
                                    }
                                }
                            }));

                        friendsProfileCanBeOpened = true;
                    }
                }
            });
        } else {
            friendsProfileCanBeOpened = true;
        }
    }

    public void refreshNotifications() {
        // Skips the refresh until the views and adapter exist, the first load has finished and no
        // other refresh is running. Back-to-back resumes therefore send only one request.
        if(isAdded() && (notificationAdapter != null)
            && (shimmerLayout != null)
            && bindFinished && !refreshInProgress) {
            refreshInProgress = true;
            friendsProfileCanBeOpened = true;
            // Restarts from the first page and blocks bottom-reached fetches; only the shimmer
            // loader's onLoaded enables them again.
            currentPage = 0;
            noMorePages = true;
            inAppNotificationProvider.clear();
            getInAppNotifications(true);
        }
    }
}

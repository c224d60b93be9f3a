/*
 * Shows the user's contacts in a fast-scroll RecyclerView. Shimmering placeholder rows appear
 * while loading, an optional pro banner can sit at adapter index 0, and the list can be filtered
 * by a search string. The host activity, when it implements ContactContract.ContactController,
 * registers this fragment as a listener and performs the network work, returning jdeferred
 * promises. Invite and follow taps change the row's button first and put it back if the request
 * fails, then offer a retry dialog. EventBus events from the friend profile screen keep follow
 * states in step. Subclasses supply fetchData and push results through startLoading,
 * initializeContactList or bindEmptyList.
 */
package com.application.xeropan.invite.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.ContactStateChangeEvent;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.invite.logic.ContactListItemVM;
import com.application.xeropan.invite.logic.ContactsAdapter;
import com.application.xeropan.invite.view.ContactHeaderView;
import com.application.xeropan.invite.view.ContactHeaderView_;
import com.application.xeropan.invite.view.ContactInviteFriendButton;
import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.dto.ContactActionButtonDTO;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProBannerInviteAllDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

/**
 * Abstract base for contact list pages. Subclasses implement fetchData and may override the empty
 * bind and inviteAll hooks.
 */
@EFragment
public abstract class BaseContactsFragment extends XFragment implements ContactContract.ContactListListener, ContactContract.ContactClickDelegate {

    private static final int FAST_SCROLLER_INIT_DELAY = 500;
    @Bean
    protected AnalyticsManager analyticsManager;

    @App
    protected XeropanApplication app;

    @ViewById
    protected ConstraintLayout contactsRoot;

    /**
     * Holds the optional banner at index 0 followed by contact rows. It is null after onDispose,
     * which is why most helpers check it first.
     */
    ContactsAdapter adapter;

    protected ShimmerLoader shimmerLoader;
    /**
     * Full, unfiltered contact list. It is the source that onSearch filters and that resetSearch
     * restores. Created in initSuper and nulled in onDispose.
     */
    protected ContactsDTO contactsDTO;

    /**
     * Non-null only from initSearch until a forced resetSearch. While it is null, onSearch does
     * nothing.
     */
    protected ContactsDTO filteredContacts;

    /**
     * Both are set by onPrepareRefresh. initialized must be true before
     * FriendFollowEventFromProfile updates are applied.
     */
    protected boolean needToRefresh;
    protected boolean initialized;

    /**
     * searchIsAllowed is what isSearchEnabled reports. searchIsActive is true from initSearch
     * until a forced resetSearch.
     */
    protected boolean searchIsAllowed;
    protected boolean searchIsActive;

    protected ContactHeaderView headerView;
    protected SimplePopupHelper simplePopupHelper;

    /**
     * Kept after loading so the banner can be put back when a forced search reset ends.
     */
    protected ProBannerInviteAllDTO proBanner;

    @ViewById
    protected TextView textHint;

    /**
     * The host activity when it implements the controller interface, otherwise null. Also nulled
     * in onDispose.
     */
    protected ContactContract.ContactController contactController;

    /**
     * Page index the controller uses to decide, in needToRestorePage, whether bind runs on view
     * creation.
     */
    @FragmentArg
    protected int position;

    @ViewById
    protected FastScrollRecyclerView recyclerView;

    @ViewById
    protected FrameLayout headerContainer;

    @ViewById
    protected ShimmerFrameLayout shimmerLayout;

    /**
     * Mirrors the shimmer state. While it is true the adapter holds placeholder rows, so
     * follow-state events are ignored.
     */
    private boolean loadingInProgress;
    /**
     * Set when initSearch removes the banner, so that a forced resetSearch re-adds it.
     */
    private boolean restoreProBanner;
    /**
     * Blocks a second profile fetch from repeated taps. Cleared when a fetch starts; set again on
     * failure, on an invalid profile, or in onResume.
     */
    private boolean friendProfileCanBeOpen = true;

    /**
     * Set when the search header's button starts a share. onResume then resets that button.
     */
    protected boolean shareIsActive;

    /**
     * Hook run from initSuper when the controller says this page must be restored. Empty by
     * default.
     */
    public void bind() {
    }

    /**
     * Runs once the injected views exist. It builds the adapter and list, hooks up the controller,
     * and may restore the page.
     */
    @AfterViews
    protected void initSuper() {
        adapter = new ContactsAdapter(this, getContext());
        simplePopupHelper = new SimplePopupHelper();
        contactsDTO = new ContactsDTO();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A null item animator turns off RecyclerView's change animations for notifyItemChanged
        // and similar calls.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // The loader's callbacks are the only place loadingInProgress changes.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoaded() {
                loadingInProgress = false;
            }

            @Override
            protected void onLoading() {
                loadingInProgress = true;
            }
        };
        // Only an activity implementing the controller interface is used. Otherwise
        // contactController stays null and the controller-dependent actions do nothing.
        if (getActivity() instanceof ContactContract.ContactController) {
            contactController = (ContactContract.ContactController) getActivity();
            contactController.addContactListListener(this);
        }

        if (contactController != null && contactController.needToRestorePage(position)) {
            bind();
        }
    }

    @Override
    public boolean isSearchEnabled() {
        return searchIsAllowed;
    }

    /**
     * Maps the event's contact button type to a follow flag (FOLLOWED means true) and updates the
     * matching rows.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onContatcStateChangeEvent(ContactStateChangeEvent event) {
        Log.d("TAG", "onContatcStateChangeEvent: ");
        // Skipped when the full list is empty or placeholders are showing. startLoading empties
        // contactsDTO for exactly that case.
        if (contactsDTO != null && contactsDTO.getContacts().size() != 0 && !loadingInProgress) {
            onProfileFriendChangeEvent(event.getContact().getUserId(), event.getContact().getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events arrive even while the view is
        // detached or disposed.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // contactsRoot is null if the view was never created.
        if (contactsRoot != null){
            contactsRoot.removeAllViews();
        }
        ServiceBus.unregister(this);
    }

    /**
     * Marks the page for a fresh load and turns search off. The visible list and hint are cleared
     * only while the fragment is attached.
     */
    @Override
    public void onPrepareRefresh() {
        needToRefresh = true;
        initialized = false;
        searchIsAllowed = false;
        if (adapter != null && isAdded()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            textHint.setVisibility(View.GONE);
        }
    }

    protected abstract void fetchData();

    /**
     * Applies follow changes made on a friend profile, but only while the controller reports that
     * screen open and the list is loaded.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onFriendFollowedEvent(FriendFollowEventFromProfile event) {

        if (contactController.friendProfileIsOpened() && initialized && !loadingInProgress) {
            onProfileFriendChangeEvent(event.getUserId(), event.isFollow());
        }

    }

    /**
     * Scans every adapter item and gives each contact row with the given userId a new FOLLOWED or
     * FOLLOWABLE button, redrawing only that position. Example: userId 42 at index 3 with isFollow
     * true gets a FOLLOWED button and notifyItemChanged(3).
     */
    @Override
    public void onProfileFriendChangeEvent(int userId, boolean isFollow) {

        if (contactsDTO != null && contactsDTO.getContacts().size() != 0 && !loadingInProgress) {

            for (int i = 0; i < adapter.getItems().size(); i++) {


                // The instanceof check keeps the banner header, which is not a ContactDTO, from
                // being cast.
                if (adapter.getItem(i).getListItemType().equals(ContactListItemVM.ContactListType.CONTACT_ITEM) && adapter.getItem(i) instanceof ContactDTO && ((ContactDTO) adapter.getItem(i)).getUserId() == userId) {

                    ContactActionButtonDTO contactActionButtonDTO = new ContactActionButtonDTO(isFollow ? ContactActionButtonDTO.ButtonType.FOLLOWED : ContactActionButtonDTO.ButtonType.FOLLOWABLE);
                    ((ContactDTO) adapter.getItem(i)).setActionButton(contactActionButtonDTO);
                    adapter.notifyItemChanged(i);
                }

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the profile activity allows another profile to be opened.
        friendProfileCanBeOpen = true;

        // After a share started from the search header, the header button goes back to its normal
        // state.
        if (searchIsActive && shareIsActive) {
            if (headerView != null) {
                headerView.resetButton();
                shareIsActive = false;
            }

        }
    }

    /**
     * Keeps the controller's search toggle in step with the local flag.
     */
    public void setSearchIsAllowed(boolean searchIsAllowed) {
        this.searchIsAllowed = searchIsAllowed;
        contactController.setSearchEnabled(searchIsAllowed);
    }

    /**
     * Rebuilds filteredContacts from the full list on every call, so both narrowing and widening
     * the query work. Matching is a case-insensitive substring test on the name, e.g. "an" matches
     * "Anna" and "Dan". Results are shown without the banner.
     */
    @Override
    public void onSearch(String filterString) {
        if (filteredContacts != null) {
            filteredContacts.clearContacts();
            for (ContactDTO contact : contactsDTO.getContacts()) {
                if (contact.getName().toLowerCase().contains(filterString.toLowerCase())) {
                    filteredContacts.getContacts().add(contact);
                }
            }
            if (filteredContacts.getContacts().size() != 0) {
                headerContainer.setVisibility(View.GONE);
                adapter.clear();
                adapter.addAll(filteredContacts.getContacts());
                adapter.notifyDataSetChanged();
            } else {
                adapter.clear();
                adapter.notifyDataSetChanged();
                // unescapeJava turns escape sequences in the resource text, such as \n, into real
                // characters.
                headerView.setText(org.apache.commons.text.StringEscapeUtils.unescapeJava(getString(R.string.contact_search_empty_text, filterString)));
                // Fades the header in only when it is hidden, so each further keystroke with no
                // matches does not replay the animation.
                if (headerContainer.getVisibility() == View.GONE) {
                    AnimationHelper.alphaFadeInAnimation(headerContainer, 400);
                }
            }
        }

    }

    /**
     * Enters search mode. It creates an empty filter list and a header view whose button starts a
     * share through the controller. The header is added hidden; onSearch shows it only for an
     * empty result.
     */
    @Override
    public void initSearch() {
        filteredContacts = new ContactsDTO();
        searchIsActive = true;
        headerView = ContactHeaderView_.build(getContext());
        headerView.setButtonTitle(getString(R.string.contact_search_button));
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Medium.ttf");
        headerView.setTypeFaceForText(typeface);
        headerView.setSuccessCallback(new SimpleSuccessCallback() {
            @Override
            public void success() {
                if (contactController != null) {
                    shareIsActive = true;
                    contactController.shareWithFriend();
                }
            }
        });

        // The banner would sit above search results, so it is removed and restoreProBanner
        // remembers to bring it back.
        if (adapter != null && adapter.getItemCount() != 0 && adapter.hasHeader()) {
            removeHeader();
            restoreProBanner = true;
        }

        headerContainer.setVisibility(View.GONE);
        headerContainer.addView(headerView);
    }

    /**
     * A forced reset leaves search completely: it drops the header and the filter list, restores
     * the banner, then restores the full list. A non-forced reset only shows the full list again
     * and stays in search mode.
     */
    @Override
    public void resetSearch(boolean isResetForce) {
        if (filteredContacts != null && searchIsActive) {
            if (isResetForce) {
                filteredContacts.clearContacts();
                filteredContacts = null;
                searchIsActive = false;
                headerContainer.removeAllViews();
                headerView = null;
                headerContainer.setVisibility(View.GONE);
                adapter.clear();

                // The banner is added before the contacts so it lands at index 0.
                if (restoreProBanner && adapter != null && proBanner != null) {
                    addHeader(proBanner);
                }

                adapter.addAll(contactsDTO.getContacts());
                adapter.notifyDataSetChanged();
            } else {
                headerContainer.setVisibility(View.GONE);
                adapter.clear();
                adapter.addAll(contactsDTO.getContacts());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Always opens the available variant of the invite-all dialog.
     */
    @Override
    public void allInviteClicked() {
        showInviteAllDialog(true);
    }

    @Override
    public void inviteClicked(ContactDTO contact, ContactItemView contactItemView) {
        showInviteDialog(contact, contactItemView);
    }

    /**
     * Sends the opposite of the current state, so a FOLLOWED row asks to unfollow. The button is
     * toggled locally at the end without waiting for the request.
     */
    @Override
    public void followClick(ContactDTO contact, ContactItemView contactItemView) {
        if (contact == null) {
            return;
        }
        if (contactController != null) {
            DeferredManager deferredManagerRelation = new org.jdeferred.impl.DefaultDeferredManager();

            Promise<FollowDTO, RetrofitError, Object> deferredObjectFollow = contactController.onFollow(
                    contact.getUserId(),
                    !contact.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED));
            deferredManagerRelation.when(deferredObjectFollow);
            // On success the local toggle already matches, so only the button is re-enabled.
            deferredObjectFollow.done(new DoneCallback<FollowDTO>() {
                @Override
                public void onDone(FollowDTO follow) {
                    contactItemView.getContactButton().setClickEnable(true);
                }
            }).fail(new FailCallback<RetrofitError>() {
                @Override
                public void onFail(RetrofitError e) {
                    // updateFollowVM toggles, so calling it again undoes the local change.
                    // Example: FOLLOWABLE became FOLLOWED, and a failure puts it back to
                    // FOLLOWABLE, so a retry sends the same request again.
                    updateFollowVM(contact, contactItemView.getContactButton());
                    contactItemView.getContactButton().setClickEnable(true);
                    handleError(e, new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            followClick(contact, contactItemView);
                        }
                    });
                }
            });
            updateFollowVM(contact, contactItemView.getContactButton());
        }
    }

    /**
     * Fetches the friend's profile and opens the profile screen. The flag stays false after a
     * successful open until onResume.
     */
    @Override
    public void openFriendProfile(ContactDTO contact) {
        if (contactController != null && friendProfileCanBeOpen) {

            friendProfileCanBeOpen = false;

            DeferredManager deferredManagerRelation = new org.jdeferred.impl.DefaultDeferredManager();

            Promise<ProfileDTO, RetrofitError, Object> deferredObjectProfile = contactController.fetchFriendProfile(contact.getUserId());
            deferredManagerRelation.when(deferredObjectProfile);
            deferredObjectProfile.done(new DoneCallback<ProfileDTO>() {
                @Override
                public void onDone(ProfileDTO profile) {
                    if ((profile != null) && (profile.getUser() != null) && profile.getUser().isValid()) {
                        // Copies the row's follow state into the user so the profile screen starts
                        // out matching the list.
                        profile.getUser().setFollowed(contact.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED));
                        ProfileFriendActivity_.intent(getXActivity())
                                .userDTO(profile.getUser())
                                .openFrom(ProfileFriendActivity.OpenFrom.NOTIFICATIONS)
                                .position(0)
                                .start();
                    } else {
                        friendProfileCanBeOpen = true;
                    }
                }
            }).fail(new FailCallback<RetrofitError>() {
                @Override
                public void onFail(RetrofitError e) {
                    friendProfileCanBeOpen = true;
                    handleError(e, new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            openFriendProfile(contact);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on the UI thread. It replaces the full list with the uploaded contacts, stops the
     * shimmer, and rebuilds the adapter with the banner first. Returns without change when there
     * are no contacts or the fragment is detached.
     */
    @UiThread
    protected void initializeContactList(UploadedContactsDTO uploadedContactsDTO) {
        if (adapter == null || uploadedContactsDTO.getContacts() == null || !isAdded()) {
            return;
        }

        contactsDTO.clearContacts();
        contactsDTO.setContacts(uploadedContactsDTO.getContacts());

        shimmerLoader.stopLoading();



        adapter.clear();
        if (uploadedContactsDTO.getProBanner() != null){
            // proBanner is only overwritten when the response carries a banner, so an earlier
            // banner stays stored otherwise.
            proBanner = uploadedContactsDTO.getProBanner();
            addHeader(proBanner);
        }

         adapter.addAll(uploadedContactsDTO.getContacts());

        adapter.notifyDataSetChanged();

        // Search is offered only for a non-empty list, and the controller is told either way.
        if (uploadedContactsDTO.getContacts().size() > 0) {
            setSearchIsAllowed(true);
        } else {
            setSearchIsAllowed(false);
        }

    }

    /**
     * Same as the uploaded-contacts overload, but with no banner handling.
     */
    @UiThread
    protected void initializeContactList(List<ContactDTO> contactDTOList) {
        if (adapter == null || contactDTOList == null || !isAdded()) {
            return;
        }

        contactsDTO.clearContacts();
        contactsDTO.setContacts(contactDTOList);

        shimmerLoader.stopLoading();

        adapter.clear();
        adapter.addAll(contactDTOList);
        adapter.notifyDataSetChanged();

        if (contactDTOList.size() > 0) {
            setSearchIsAllowed(true);
        } else {
            setSearchIsAllowed(false);
        }
    }

    /**
     * Fades the view in and starts the shimmer, which sets loadingInProgress.
     */
    @UiThread
    protected void fadeInContent(View inputView) {
        AnimationHelper.alphaFadeInAnimation(inputView);
        shimmerLoader.startLoading();
    }

    /**
     * Shows 15 placeholder rows under a running shimmer. contactsDTO is emptied so follow events
     * and search have nothing to act on until real data arrives.
     */
    protected void startLoading() {
        if (!isAdded()) {
            return;
        }

        if (adapter == null || contactsDTO == null) {
            return;
        }

        adapter.clear();
        contactsDTO.clearContacts();
        adapter.addAll(getContactsForLoading());
        adapter.notifyDataSetChanged();
        shimmerLoader.startLoading();
    }

    /**
     * Shows an empty list with a hint, or the default text when customText is null.
     * searchIsAllowed is set directly here, so the controller is not told.
     */
    protected void bindEmptyList(final String customText) {
        if (!isAdded()) {
            return;
        }

        if (adapter == null || contactsDTO == null) {
            return;
        }

        adapter.clear();
        contactsDTO.clearContacts();
        adapter.notifyDataSetChanged();
        shimmerLoader.stopLoading();
        searchIsAllowed = false;
        setTextHint(customText == null ? org.apache.commons.text.StringEscapeUtils.unescapeJava(getString(R.string.contact_list_empty_screen)) : customText);
    }

    /**
     * Does nothing when the hint view was not injected.
     */
    public void setTextHint(String text) {
        if (textHint != null) {
            textHint.setText(text);
            textHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The true argument builds a placeholder row. There are fifteen of them.
     */
    private List<ContactDTO> getContactsForLoading() {
        return Arrays.asList(new ContactDTO(true), new ContactDTO(true), new ContactDTO(true),
                new ContactDTO(true), new ContactDTO(true), new ContactDTO(true), new ContactDTO(true),
                new ContactDTO(true), new ContactDTO(true), new ContactDTO(true), new ContactDTO(true),
                new ContactDTO(true), new ContactDTO(true), new ContactDTO(true), new ContactDTO(true)
        );
    }

    /**
     * Inserts at index 0 without notifying. Callers follow with notifyDataSetChanged.
     */
    protected void addHeader(ProBannerInviteAllDTO header) {
        if (adapter != null) {
            adapter.add(0, header);
        }
    }

    /**
     * Relies on hasHeader to avoid removing a contact row at index 0.
     */
    protected void removeHeader() {
        if (adapter != null && adapter.hasHeader()) {
            adapter.remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * Hook run from the invite-all dialog's button. Empty by default.
     */
    protected void inviteAll() {

    }

    /**
     * Dialog texts come from the contact's invite popup data. Confirming sends the invite, marks
     * the row INVITED right away, and disables the button until the request finishes.
     */
    private void showInviteDialog(ContactDTO contact, ContactItemView contactItemView) {

        UXDialogManager popup = new UXDialogManager.Builder()
                .setTitle(contact.getActionButton().getInvitePopupDTO().getHeader())
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setHtmlMessage(contact.getActionButton().getInvitePopupDTO().getBody())
                .setNextButtonText(contact.getActionButton().getInvitePopupDTO().getButtonTitle())
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                    @Override
                    public void onNext(List<DialogItemVM> items) {
                        invite(contact, contactItemView);
                        updateInviteVM(contact, contactItemView.getContactButton());
                        contactItemView.getContactButton().setClickEnable(false);
                        simplePopupHelper.closeDialogs();
                    }
                })
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(getActivity(), popup, true);
    }

    /**
     * res picks the available or not-available texts and button label. In the not-available case
     * the button only closes the dialog; otherwise it calls inviteAll and does not close the
     * dialog here.
     */
    protected void showInviteAllDialog(boolean res) {

        String header = res ? getString(R.string.invite_friends_dialog_available_title) : getString(R.string.invite_friends_dialog_not_available_title);
        String body = res ? getString(R.string.invite_friends_dialog_available_text) : getString(R.string.invite_friends_dialog_not_available_text);
        String buttonTitle = res ? getString(R.string.invite_friends_dialog_available_button) : getString(R.string.ok);

        UXDialogManager popup = new UXDialogManager.Builder()
                .setTitle(header)
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(body)
                .setNextButtonText(buttonTitle)
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                    @Override
                    public void onNext(List<DialogItemVM> items) {
                        if (res) {
                            inviteAll();
                        } else {
                            simplePopupHelper.closeDialogs();
                        }
                    }
                })
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(getActivity(), popup, true);

    }

    /**
     * Uploads just this one contact through sendContactsToServer. A result code of 0 shows an
     * invitation-sent notification; any other code, or a failure, turns the row back to
     * INVITEABLE. The button is re-enabled in every case.
     */
    private void invite(final ContactDTO contact, final ContactItemView contactItemView) {
        DeferredManager deferredManagerRelation = new org.jdeferred.impl.DefaultDeferredManager();

        ContactsDTO data = new ContactsDTO(Collections.singletonList(contact));
        Promise<UploadedContactsDTO, RetrofitError, Object> deferredObject = contactController.sendContactsToServer(data, true, false);
        deferredManagerRelation.when(deferredObject);

        deferredObject.done(new DoneCallback<UploadedContactsDTO>() {
            @Override
            public void onDone(UploadedContactsDTO result) {
                if (result.getResult().getResultCode() == 0) {
                    notificationHelper.showMessage(getXActivity(), new NotificationDTO(NotificationType.INVITATION_SENT, "ux_invitation_sent", result.getResult().getResultTitle(), result.getResult().getResultMessage()));
                } else {
                    resetInviteVM(contact, contactItemView.getContactButton());
                }
                contactItemView.getContactButton().setClickEnable(true);
            }
        }).fail(new FailCallback<RetrofitError>() {
            @Override
            public void onFail(RetrofitError e) {
                resetInviteVM(contact, contactItemView.getContactButton());
                contactItemView.getContactButton().setClickEnable(true);
                handleError(e, new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        invite(contact, contactItemView);
                    }
                });
            }
        });

    }

    /**
     * Moves only INVITEABLE to INVITED. Other types are left alone, but the button is still
     * rebound.
     */
    @UiThread
    protected void updateInviteVM(ContactDTO contact, ContactInviteFriendButton contactInviteFriendButton) {
        if (contact.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.INVITEABLE)) {

            contact.getActionButton().setType(ContactActionButtonDTO.ButtonType.INVITED);
            contact.getActionButton().setLabel(getString(R.string.invite_button_invited));
        }
        if (contactInviteFriendButton != null) {
            contactInviteFriendButton.bind(contact.getActionButton());
        }
    }

    /**
     * Undoes updateInviteVM: only INVITED returns to INVITEABLE.
     */
    @UiThread
    protected void resetInviteVM(ContactDTO contact, ContactInviteFriendButton contactInviteFriendButton) {
        if (contact.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.INVITED)) {

            contact.getActionButton().setType(ContactActionButtonDTO.ButtonType.INVITEABLE);
            contact.getActionButton().setLabel(getString(R.string.invite_button_invite));
        }
        if (contactInviteFriendButton != null) {
            contactInviteFriendButton.bind(contact.getActionButton());
        }
    }

    /**
     * Toggles the state: FOLLOWED becomes FOLLOWABLE and any other type becomes FOLLOWED, so two
     * calls restore the start.
     */
    @UiThread
    protected void updateFollowVM(ContactDTO contact, ContactInviteFriendButton contactInviteFriendButton) {
        if (contact.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED)) {

            contact.getActionButton().setType(ContactActionButtonDTO.ButtonType.FOLLOWABLE);
            contact.getActionButton().setLabel(getString(R.string.invite_button_follow));
        } else {

            contact.getActionButton().setType(ContactActionButtonDTO.ButtonType.FOLLOWED);
            contact.getActionButton().setLabel(getString(R.string.invite_button_followed));
        }
        if (contactInviteFriendButton != null) {
            contactInviteFriendButton.bind(contact.getActionButton());
        }
    }

    /**
     * Ignored when detached. The message is the cause's text, or empty when there is no cause.
     * Retry runs only if the fragment is still attached when the button is pressed.
     */
    protected void handleError(RetrofitError error, final SimpleSuccessCallback retryCallback) {
        if (!isAdded()) {
            return;
        }

        String errorMessage = (error == null || error.getCause() == null) ? "" : error.getCause().toString();
        getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (isAdded()) {
                    retryCallback.success();
                }
            }
        }));
    }

    /**
     * Releases views, the adapter and data. Afterwards, the helpers that check for a null adapter
     * return early.
     */
    @Override
    public void onDispose() {
        if (headerView != null) {
            headerView.clear();
            headerView = null;
        }

        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }

        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }

        proBanner = null;
        contactController = null;
        contactsDTO = null;
        recyclerView = null;
        shimmerLoader = null;
    }

}

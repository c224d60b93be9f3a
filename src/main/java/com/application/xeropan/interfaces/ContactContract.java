/*
 * Groups the three roles of the contacts screen so the activity, its list pages and row views
 * share one contract. Pages register through addContactListListener and then receive search,
 * refresh and follow-change calls through ContactListListener. Their network work goes back
 * through the controller, whose promises fail with a RetrofitError, while row clicks reach a
 * ContactClickDelegate.
 */
package com.application.xeropan.interfaces;

import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;

import org.jdeferred.Promise;

import retrofit.RetrofitError;

/**
 * The contacts screen's parts: the activity is the controller, each contact list page listens to it
 * and handles the clicks of its rows.
 */
public interface ContactContract {

    interface ContactController {
        void addContactListListener(ContactListListener listener);

        boolean needToRestorePage(int position);

        boolean friendProfileIsOpened();

        void setSearchEnabled(boolean enabled);

        void shareWithFriend();

        /**
         * The flag chooses follow or unfollow for the user id; the promise resolves with a
         * FollowDTO or fails with a RetrofitError.
         */
        Promise<FollowDTO, RetrofitError, Object> onFollow(int userId, boolean follow);

        Promise<ProfileDTO, RetrofitError, Object> fetchFriendProfile(int userId);

        Promise<UploadedContactsDTO, RetrofitError, Object> sendContactsToServer(ContactsDTO contacts, boolean invite, boolean inviteAll);
    }

    interface ContactListListener {
        boolean isSearchEnabled();

        void onPrepareRefresh();

        /**
         * Carries the user id and its new follow state, so a page can update the matching row.
         */
        void onProfileFriendChangeEvent(int userId, boolean isFollow);

        void onSearch(String filterString);

        void initSearch();

        void resetSearch(boolean isResetForce);

        void onDispose();
    }

    interface ContactClickDelegate {
        void allInviteClicked();

        void inviteClicked(ContactDTO contact, ContactItemView contactItemView);

        void followClick(ContactDTO contact, ContactItemView contactItemView);

        void openFriendProfile(ContactDTO contact);
    }
}

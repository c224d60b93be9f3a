/*
 * Shows one user taken from the userDTO extra and lets the viewer change whether they follow that
 * user. init fills the title, name and round picture, starts the picture download into
 * friendPicture and binds the button from userDTO.isFollowed(). A tap disables the button and
 * sends follow or removeFriend depending on that flag. Only a successful answer changes the flag,
 * rebinds and re-enables the button and posts the event; a failure re-enables the button and shows
 * an error dialog whose retry repeats the tap.
 */
package com.application.xeropan;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.invite.view.ContactInviteFriendButton;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.ContactActionButtonDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A friend's profile: picture, name and level, and the button that follows or unfollows the
 * friend. A change is posted as a FriendFollowEventFromProfile, so the list that opened the
 * profile (openFrom, at position) shows it too.
 */
@EActivity(R.layout.activity_profile_friend)
public class ProfileFriendActivity extends XActivity {

    /**
     * The list the profile was opened from.
     */
    public enum OpenFrom {
        TOP_USERS,
        PREVIOUS_WEEK,
        NOTIFICATIONS
    }

    /**
     * The user shown; its followed flag is the one state the button mirrors, and it is rewritten
     * in place after each successful request.
     */
    @Extra
    protected UserDTO userDTO;

    /**
     * Used only to address the posted event, together with position.
     */
    @Extra
    protected OpenFrom openFrom;

    /**
     * The friend's position in the list the profile was opened from.
     */
    @Extra
    protected int position;

    @ViewById
    protected SharedUserCircularImage friendImage;

    @ViewById
    protected TextView friendName;

    @ViewById
    protected ContactInviteFriendButton followButton;

    @FragmentById
    protected TitleBar titleBar;

    /**
     * Puts the friend's picture into the round image once it is loaded; the placeholder stays
     * when it fails. A field, as Picasso holds its targets only weakly.
     */
    private final Target friendPicture = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            friendImage.setCircleImage(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @AfterViews
    protected void init() {
        // When the layout yields no title bar fragment, the title is simply not set.
        if (titleBar != null) {
            titleBar.init(this, userDTO.getName());
        }
        friendName.setText(userDTO.getName());
        // Binds the circle with the user's level and no picture first, so it has content even when
        // there is no URL or the download fails.
        friendImage.bindWithSmallIcon(null, userDTO.getLevel(), SharedUserCircularImage.Size.LARGE, false);
        // With no URL no request is made, and the circle keeps what was bound above.
        if (userDTO.getProfileImageUrl() != null) {
            MyPicasso.with(this).load(userDTO.getProfileImageUrl()).into(friendPicture);
        }
        bindFollowButton();
    }

    private void bindFollowButton() {
        // FOLLOWED when the flag is set, otherwise FOLLOWABLE; this runs at start and after every
        // successful change, so the button matches the flag.
        followButton.bind(new ContactActionButtonDTO(userDTO.isFollowed()
                ? ContactActionButtonDTO.ButtonType.FOLLOWED : ContactActionButtonDTO.ButtonType.FOLLOWABLE));
    }

    /**
     * Asks the server for the opposite of the shown state; the button changes when it answers.
     */
    @Click(R.id.followButton)
    protected void onFollowClicked() {
        // Blocks further taps while a request is out; both the success path and the failure path
        // turn the button back on.
        followButton.setClickEnable(false);
        // The request asks for the opposite of the stored flag: a user not followed yet gets
        // follow, and a followed one gets removeFriend.
        final boolean follow = !userDTO.isFollowed();
        if (follow) {
            webServerService.follow(userDTO.getId(), new Callback<FollowDTO>() {
                @Override
                public void success(FollowDTO followDTO, Response response) {
                    onFollowChanged(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    onFollowFailed(error);
                }
            });
        } else {
            // The ProfileFriendsDTO answer is not read; success alone counts.
            webServerService.removeFriend(userDTO.getId(), new Callback<ProfileFriendsDTO>() {
                @Override
                public void success(ProfileFriendsDTO profileFriendsDTO, Response response) {
                    onFollowChanged(false);
                }

                @Override
                public void failure(RetrofitError error) {
                    onFollowFailed(error);
                }
            });
        }
    }

    private void onFollowChanged(boolean follow) {
        // The flag is set before rebinding, because bindFollowButton reads it to pick the button
        // type.
        userDTO.setFollowed(follow);
        bindFollowButton();
        followButton.setClickEnable(true);
        // Posted only after success, with the id, the new state and where the row sits, so the
        // list that opened the profile can update that row.
        ServiceBus.triggerEvent(new FriendFollowEventFromProfile(userDTO.getId(), follow, position, openFrom));
    }

    private void onFollowFailed(RetrofitError error) {
        followButton.setClickEnable(true);
        // The dialog text is the cause's description when the error has one; retry calls
        // onFollowClicked again, which reads the unchanged flag and so repeats the same request.
        handleError(new DialogMessage(error.getCause() == null ? "" : error.getCause().toString(), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                onFollowClicked();
            }
        }));
    }
}

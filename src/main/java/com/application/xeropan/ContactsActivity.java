/*
 * Runs the contacts screen: it asks for permission to read the device's contacts, shows the tabbed
 * pages of the list and serves those pages as their ContactController. Pages register as
 * listeners; the activity tells them when permission arrives and when the screen is destroyed, and
 * drives their search from the text box. Server work runs in background methods that resolve or
 * reject a jdeferred Deferred, whose promise the public methods return at once. The search state,
 * the shown tab and whether a friend's profile was opened are kept here and read by the pages
 * through the controller.
 */
package com.application.xeropan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ContactLoginFragment;
import com.application.xeropan.fragments.ContactLoginFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.invite.fragment.PhoneContactsFragment_;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.views.ButtonView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The contacts screen: the device's contacts are sent to the server, which tells who of them uses
 * the app (they can be followed) and who can be invited. The pages of the list are tabs; the
 * search box above them filters the page shown, and the main button shares the app.
 */
@EActivity(R.layout.activity_contacts)
public class ContactsActivity extends XActivity implements ContactContract.ContactController {

    /**
     * Request code of the contacts permission; onRequestPermissionsResult reacts only to this one.
     */
    private static final int CONTACTS_PERMISSION_REQUEST = 4301;

    @Bean
    protected ResourceManager resourceManager;

    @ViewById
    protected ConstraintLayout contactsActivityRoot;

    @ViewById
    protected SmartTabLayout smartTabLayout;

    @ViewById
    protected ProfileViewPager inviteViewPager;

    /**
     * Lies over the tabs while a search runs, so the page can't be changed under it.
     */
    @ViewById
    protected FrameLayout smartTabClickTrap;

    @ViewById
    protected ButtonView inviteMainButton;

    @FragmentById
    protected TitleBar titleBar;

    /**
     * The tab shown; restored after the screen is recreated.
     */
    @InstanceState
    protected int selectedPagePosition;

    /**
     * Pages registered through addContactListListener; each is told of a granted permission and of
     * the screen's end.
     */
    private final List<ContactContract.ContactListListener> contactListListeners = new ArrayList<>();
    private FragmentPagerItemAdapter pagerAdapter;
    private EditText contactSearch;
    /**
     * True from the first non-empty query until closeSearch; while true the tab trap is shown and
     * back ends the search.
     */
    private boolean searchActive;
    /**
     * Set when a friend's profile is fetched and cleared again when the screen resumes.
     */
    private boolean friendProfileOpened;

    @AfterViews
    protected void init() {
        if (titleBar != null) {
            titleBar.init(this, getString(R.string.contacts_title));
        }
        // A single page, the phone contacts, gets position 0 in its arguments.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.contacts_tab_phone, PhoneContactsFragment_.class, new Bundler().putInt("position", 0).get())
                .create());
        inviteViewPager.setAdapter(pagerAdapter);
        smartTabLayout.setViewPager(inviteViewPager);
        // Restores the tab saved in instance state; 0 on a first start.
        inviteViewPager.setCurrentItem(selectedPagePosition);
        inviteViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept so needToRestorePage and a recreated screen know which tab was shown.
                selectedPagePosition = position;
                Fragment page = pagerAdapter.getPage(position);
                // A newly shown phone page binds itself, and the search box follows whether the
                // shown page allows search.
                if (page instanceof PhoneContactsFragment_) {
                    ((PhoneContactsFragment_) page).bind();
                }
                setSearchEnabled(getCurrentListener() != null && getCurrentListener().isSearchEnabled());
            }
        });
        // The trap starts hidden; only a running search shows it.
        smartTabClickTrap.setVisibility(View.GONE);

        contactSearch = findViewById(R.id.contactSearch);
        // Search stays off until a page turns it on through setSearchEnabled.
        contactSearch.setEnabled(false);
        contactSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs search with the whole text, also when deleting down to empty.
                search(s.toString());
            }
        });

        inviteMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWithFriend();
            }
        });

        // Asked only when not yet granted; the answer arrives in onRequestPermissionsResult.
        if (!hasContactsPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
        }
        // An unregistered user gets the sign-in over the list; with no current user the check is
        // skipped.
        if (app.getCurrentUser() != null && !app.getCurrentUser().isRegistered()) {
            showContactLogin();
        }
    }

    /**
     * A user without an account signs in first: the contacts flow's sign-in lies over the list
     * until then.
     */
    private void showContactLogin() {
        final View container = findViewById(R.id.contactLogin);
        final ContactLoginFragment login = ContactLoginFragment_.builder().build();
        // Once signed in, the login fragment is removed and its container hidden, uncovering the
        // list; commitAllowingStateLoss lets this run even after the state was saved.
        login.setAuthenticationCallback(permissionId -> {
            getSupportFragmentManager().beginTransaction().remove(login).commitAllowingStateLoss();
            container.setVisibility(View.GONE);
        });
        container.setVisibility(View.VISIBLE);
        // The container is shown before the fragment is placed in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.contactLogin, login).commit();
    }

    /**
     * Whether the user let the app read the device's contacts.
     */
    public boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or another request code leaves the pages as they are.
        if (requestCode == CONTACTS_PERMISSION_REQUEST && hasContactsPermission()) {
            // Every registered page prepares its refresh first; then the shown phone page binds
            // and loads.
            for (ContactContract.ContactListListener listener : contactListListeners) {
                listener.onPrepareRefresh();
            }
            Fragment page = pagerAdapter.getPage(inviteViewPager.getCurrentItem());
            if (page instanceof PhoneContactsFragment_) {
                ((PhoneContactsFragment_) page).bind();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen means any opened friend profile has been left.
        friendProfileOpened = false;
    }

    /**
     * An empty query shows the whole list again; the first letters start the search of the page.
     */
    private void search(String query) {
        ContactContract.ContactListListener listener = getCurrentListener();
        if (listener == null) {
            return;
        }
        // The first non-empty query on a page that allows search starts it: the trap covers the
        // tabs and the page gets initSearch. An empty text before that does nothing.
        if (!searchActive) {
            if (query.isEmpty() || !listener.isSearchEnabled()) {
                return;
            }
            searchActive = true;
            smartTabClickTrap.setVisibility(View.VISIBLE);
            listener.initSearch();
        }
        // Once active, clearing the text resets the list with false but keeps the search running;
        // only closeSearch passes true.
        if (query.isEmpty()) {
            listener.resetSearch(false);
        } else {
            listener.onSearch(query);
        }
    }

    /**
     * Ends the search: the page shows its whole list and the tabs work again.
     */
    private void closeSearch() {
        searchActive = false;
        smartTabClickTrap.setVisibility(View.GONE);
        // Clearing the text calls search with an empty query; searchActive is already false here,
        // so that call returns without work.
        contactSearch.setText("");
        contactSearch.clearFocus();
        ContactContract.ContactListListener listener = getCurrentListener();
        if (listener != null) {
            listener.resetSearch(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first ends a running search; only a second press leaves the screen.
        if (searchActive) {
            closeSearch();
            return;
        }
        super.onBackPressed();
    }

    private ContactContract.ContactListListener getCurrentListener() {
        // Before init builds the adapter there is no page to ask.
        if (pagerAdapter == null) {
            return null;
        }
        Fragment page = pagerAdapter.getPage(inviteViewPager.getCurrentItem());
        // Null when the shown page does not listen to the contact list.
        return page instanceof ContactContract.ContactListListener ? (ContactContract.ContactListListener) page : null;
    }

    @Override
    protected void onDestroy() {
        // Every page is told before the list is cleared, so none is kept past the screen.
        for (ContactContract.ContactListListener listener : contactListListeners) {
            listener.onDispose();
        }
        contactListListeners.clear();
        super.onDestroy();
    }

    // ---- ContactController ----

    @Override
    public void addContactListListener(ContactContract.ContactListListener listener) {
        // Registering the same listener twice keeps one entry, so it is told each event once.
        if (!contactListListeners.contains(listener)) {
            contactListListeners.add(listener);
        }
    }

    @Override
    public boolean needToRestorePage(int position) {
        // True only for the tab that was shown, e.g. page 0 when selectedPagePosition is 0.
        return position == selectedPagePosition;
    }

    @Override
    public boolean friendProfileIsOpened() {
        return friendProfileOpened;
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        // Pages may call this before init has found the search box.
        if (contactSearch != null) {
            contactSearch.setEnabled(enabled);
        }
    }

    /**
     * Opens the system's share sheet with the invitation text.
     */
    @Override
    public void shareWithFriend() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.contacts_share_text));
        startActivity(Intent.createChooser(share, getString(R.string.contacts_share_title)));
    }

    @Override
    public Promise<FollowDTO, RetrofitError, Object> onFollow(int userId, boolean follow) {
        // The promise is returned at once; the background call settles it later.
        Deferred<FollowDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeFollowServiceCall(deferred, userId, follow);
        return deferred.promise();
    }

    @Override
    public Promise<ProfileDTO, RetrofitError, Object> fetchFriendProfile(int userId) {
        // Set before the request, so the flag is true while the fetch runs and also if it fails.
        friendProfileOpened = true;
        Deferred<ProfileDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeFetchFriendProfile(deferred, userId);
        return deferred.promise();
    }

    @Override
    public Promise<UploadedContactsDTO, RetrofitError, Object> sendContactsToServer(ContactsDTO contacts, boolean invite, boolean inviteAll) {
        Deferred<UploadedContactsDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeSendContactsToServer(deferred, contacts, invite, inviteAll);
        return deferred.promise();
    }

    // ---- server calls ----

    /**
     * Follows (isFollowed) or unfollows the user; unfollowing removes the user from the friends.
     * The removal answers with the friend list, so its promise resolves with no FollowDTO.
     */
    @Background
    protected void executeFollowServiceCall(final Deferred<FollowDTO, RetrofitError, Object> deferred, int userId, boolean isFollowed) {
        // Either branch rejects the promise with the RetrofitError on failure.
        if (isFollowed) {
            webServerService.follow(userId, new Callback<FollowDTO>() {
                @Override
                public void success(FollowDTO followDTO, Response response) {
                    deferred.resolve(followDTO);
                }

                @Override
                public void failure(RetrofitError error) {
                    deferred.reject(error);
                }
            });
        } else {
            webServerService.removeFriend(userId, new Callback<ProfileFriendsDTO>() {
                @Override
                public void success(ProfileFriendsDTO profileFriendsDTO, Response response) {
                    deferred.resolve(null);
                }

                @Override
                public void failure(RetrofitError error) {
                    deferred.reject(error);
                }
            });
        }
    }

    @Background
    protected void executeFetchFriendProfile(final Deferred<ProfileDTO, RetrofitError, Object> deferred, int userId) {
        webServerService.getFriendProfile(userId, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                deferred.resolve(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
    }

    /**
     * Fetches the user's friends of the given kind; the kind's name is the scope on the server.
     */
    @Background
    protected void executeGetFriendList(final Deferred<FriendListDTO, RetrofitError, Object> deferred, FriendListDTO.ListType listType) {
        // E.g. a constant named ABC is sent as abc; Locale.ROOT keeps the lowercase the same
        // whatever the device language.
        webServerService.getFriendList(listType.name().toLowerCase(Locale.ROOT), new Callback<FriendListDTO>() {
            @Override
            public void success(FriendListDTO friendListDTO, Response response) {
                deferred.resolve(friendListDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
    }

    /**
     * Uploads the contacts. A plain upload (no invite) asks the server to suggest the users among
     * them as friends; with invite the server sends the contacts the invitation. Inviting one and
     * inviting all (inviteAll) differ only in the contacts sent.
     */
    @Background
    protected void executeSendContactsToServer(final Deferred<UploadedContactsDTO, RetrofitError, Object> deferred, ContactsDTO contacts, boolean invite, boolean inviteAll) {
        // The two flags passed are always opposite: a plain upload sends true then false, an
        // invite sends false then true.
        webServerService.uploadContacts(contacts, !invite, invite, new Callback<UploadedContactsDTO>() {
            @Override
            public void success(UploadedContactsDTO uploadedContactsDTO, Response response) {
                deferred.resolve(uploadedContactsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
    }
}

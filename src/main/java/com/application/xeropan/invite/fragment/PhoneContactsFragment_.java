/*
 * The concrete class created through builder(). onCreate injects the application and manager
 * singletons and the position argument before the parent's onCreate, onCreateView falls back to
 * inflating fragment_phone_contacts, and onViewCreated triggers onViewChanged, which looks up the
 * five view fields and then calls setupBase and initSuper. Each method the parent marks @UiThread
 * is overridden to post the parent's body to the main thread, and readDeviceContacts to run it on
 * the background executor, so the parent may call them from either thread.
 */
package com.application.xeropan.invite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.invite.view.ContactInviteFriendButton;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * PhoneContactsFragment with its services, its page position argument and its views bound; the
 * UI-thread methods are posted to the main thread and the contact reading runs in the background.
 */
public final class PhoneContactsFragment_
        extends PhoneContactsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * The same key is written by FragmentBuilder_.position and read by injectFragmentArguments_.
     */
    public static final String POSITION_ARG = "position";
    /**
     * Collects the listener registered in init_, so notifyViewChanged reaches this fragment alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only while init_ registers the listener, then the
        // previous one is restored so other components keep theirs; init_ runs before
        // super.onCreate so the injected fields are set when the parent's onCreate uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, position keeps its default value.
        if (args_ != null) {
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it returns one; otherwise the layout is inflated with
        // attachToRoot false, leaving the attaching to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_phone_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and calls onViewChanged on this fragment, which
        // binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView find nothing and return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // The view fields are cleared so the destroyed hierarchy is not held; onViewChanged
        // assigns them anew when a view is created again.
        super.onDestroyView();
        contentView_ = null;
        contactsRoot = null;
        textHint = null;
        recyclerView = null;
        headerContainer = null;
        shimmerLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contactsRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contactsRoot));
        textHint = ((TextView) hasViews.internalFindViewById(R.id.textHint));
        recyclerView = ((FastScrollRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        headerContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.headerContainer));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        // setupBase and initSuper run only after all five view fields are assigned, and again on
        // every new view.
        setupBase();
        initSuper();
    }

    /**
     * An unknown key returns null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    protected void readDeviceContacts() {
        // Runs the parent's body on the background executor with an empty id and serial and no
        // delay; anything it throws goes to the default uncaught exception handler instead of
        // vanishing on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PhoneContactsFragment_.super.readDeviceContacts();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void notifyContactsChanged() {
        // Posted to the main thread with no delay, so the adapter is only ever touched there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneContactsFragment_.super.notifyContactsChanged();
            }
        }, 0L);
    }

    /**
     * Both initializeContactList overloads are posted the same way, since the upload callbacks may
     * run off the main thread.
     */
    @Override
    protected void initializeContactList(final UploadedContactsDTO uploadedContactsDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneContactsFragment_.super.initializeContactList(uploadedContactsDTO);
            }
        }, 0L);
    }

    @Override
    protected void initializeContactList(final List<ContactDTO> contactDTOList) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneContactsFragment_.super.initializeContactList(contactDTOList);
            }
        }, 0L);
    }

    @Override
    protected void fadeInContent(final View inputView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneContactsFragment_.super.fadeInContent(inputView);
            }
        }, 0L);
    }

    /**
     * updateInviteVM, resetInviteVM and updateFollowVM are each posted, so a loop over many
     * contacts queues one main-thread task per contact.
     */
    @Override
    protected void updateInviteVM(final ContactDTO contact, final ContactInviteFriendButton contactInviteFriendButton) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneContactsFragment_.super.updateInviteVM(contact, contactInviteFriendButton);
            }
        }, 0L);
    }

    @Override
    protected void resetInviteVM(final ContactDTO contact, final ContactInviteFriendButton contactInviteFriendButton) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneContactsFragment_.super.resetInviteVM(contact, contactInviteFriendButton);
            }
        }, 0L);
    }

    @Override
    protected void updateFollowVM(final ContactDTO contact, final ContactInviteFriendButton contactInviteFriendButton) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhoneContactsFragment_.super.updateFollowVM(contact, contactInviteFriendButton);
            }
        }, 0L);
    }

    /**
     * Fills the inherited args bundle; build makes a PhoneContactsFragment_ carrying those
     * arguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PhoneContactsFragment> {

        @Override
        public PhoneContactsFragment build() {
            PhoneContactsFragment_ fragment_ = new PhoneContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the page position that injectFragmentArguments_ reads back in onCreate.
         */
        public FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }
    }
}

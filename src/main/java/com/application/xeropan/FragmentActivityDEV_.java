/*
 * Subclass of FragmentActivityDEV that fills in its services, intent extras and fragment container
 * before its own init runs. onCreate sets the services and extras, calls the parent's onCreate,
 * then sets the container layout. Every setContentView variant notifies this activity, and
 * onViewChanged then binds fragmentContainer and calls setupBase and init in that order. The
 * nested IntentBuilder_ writes the three extras under the same keys that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * FragmentActivityDEV with its services, extras and views bound. Start it through intent(...).
 */
public final class FragmentActivityDEV_ extends FragmentActivityDEV implements HasViews, OnViewChangedListener {
    /**
     * These extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them; changing one side alone drops that extra.
     */
    public static final String FRAGMENT_TYPE_EXTRA = "fragmentType";
    public static final String USER_DTO_EXTRA = "userDTO";
    public static final String HUD_VM_EXTRA = "hudVM";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so the registration below attaches to it; the
        // previous notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Services and extras are set before super.onCreate, so anything the parent does there
        // already has them.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout notifies onViewChanged, so init runs with the views bound.
        setContentView(R.layout.activity_fragment_container);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each extra is read only when present, so an absent key leaves its field as it was; the
        // casts expect the types the builder writes.
        if (extras_ != null) {
            if (extras_.containsKey(FRAGMENT_TYPE_EXTRA)) {
                fragmentType = (FragmentType) extras_.getSerializable(FRAGMENT_TYPE_EXTRA);
            }
            if (extras_.containsKey(USER_DTO_EXTRA)) {
                userDTO = (UserDTO) extras_.getSerializable(USER_DTO_EXTRA);
            }
            if (extras_.containsKey(HUD_VM_EXTRA)) {
                hudVM = (HudVM) extras_.getSerializable(HUD_VM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces the extras that were read at creation.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // fragmentContainer is bound first, so it is already set when setupBase and init run.
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        setupBase();
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, FragmentActivityDEV_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result; any other context starts the screen
            // without one and ignores requestCode.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ fragmentType(FragmentType fragmentType) {
            return super.extra(FRAGMENT_TYPE_EXTRA, fragmentType);
        }

        public IntentBuilder_ userDTO(UserDTO userDTO) {
            return super.extra(USER_DTO_EXTRA, userDTO);
        }

        public IntentBuilder_ hudVM(HudVM hudVM) {
            return super.extra(HUD_VM_EXTRA, hudVM);
        }
    }
}

/*
 * Fills ClassRoomOnboardingActivity's services and intent extras before the parent's onCreate
 * runs, so the class name is already set when the screen text is built. init_ takes each service
 * from its getInstance_ accessor and then reads the extras; setIntent reads the extras again so a
 * new intent's values replace the old ones. The nested builder puts the class, the student and two
 * flags into the intent under the same keys that injectExtras_ reads, and starts the screen.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * ClassRoomOnboardingActivity with its services and extras injected. Start it through intent(...).
 */
public final class ClassRoomOnboardingActivity_ extends ClassRoomOnboardingActivity {
    public static final String CLASS_ROOM_EXTRA = "classRoom";
    public static final String STUDENT_EXTRA = "student";
    public static final String SHOW_CLASSROOM_IMMEDIATELY_EXTRA = "showClassroomImmediately";
    public static final String IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA = "isNameChooserAndLoginNeeded";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because the parent reads classRoom while setting its
        // content text.
        init_();
        super.onCreate(savedInstanceState);
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        // The extras are read last, after every service is set.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A key missing from the extras leaves its field as it was: null for the objects and false
        // for the primitive flag on first creation.
        if (extras_ != null) {
            if (extras_.containsKey(CLASS_ROOM_EXTRA)) {
                classRoom = (ClassRoomDTO) extras_.getSerializable(CLASS_ROOM_EXTRA);
            }
            if (extras_.containsKey(STUDENT_EXTRA)) {
                student = (Student) extras_.getSerializable(STUDENT_EXTRA);
            }
            if (extras_.containsKey(SHOW_CLASSROOM_IMMEDIATELY_EXTRA)) {
                // Read as a serializable, so the Boolean can stay null instead of turning into
                // false.
                showClassroomImmediately = (Boolean) extras_.getSerializable(SHOW_CLASSROOM_IMMEDIATELY_EXTRA);
            }
            if (extras_.containsKey(IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA)) {
                // The primitive flag is read with getBoolean, unlike the boxed one above.
                isNameChooserAndLoginNeeded = extras_.getBoolean(IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // On a new intent only the extras are refreshed; the services from init_ stay as they are.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ClassRoomOnboardingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A non-activity context cannot take a result: the screen is only started.
            if (context instanceof Activity) {
                // ActivityCompat starts the screen for a result on the calling activity; from any
                // other context the request code is dropped.
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads, so the key constants and
         * the two sides must stay in step.
         */
        public IntentBuilder_ classRoom(ClassRoomDTO classRoom) {
            return super.extra(CLASS_ROOM_EXTRA, classRoom);
        }

        public IntentBuilder_ student(Student student) {
            return super.extra(STUDENT_EXTRA, student);
        }

        public IntentBuilder_ showClassroomImmediately(Boolean showClassroomImmediately) {
            return super.extra(SHOW_CLASSROOM_IMMEDIATELY_EXTRA, showClassroomImmediately);
        }

        public IntentBuilder_ isNameChooserAndLoginNeeded(boolean isNameChooserAndLoginNeeded) {
            return super.extra(IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA, isNameChooserAndLoginNeeded);
        }
    }
}

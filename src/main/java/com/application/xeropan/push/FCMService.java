/*
 * Receives Firebase Cloud Messaging data messages and turns them into Android system notifications
 * or in-app events. onMessageReceived hands each message to sendNotification, which reads the data
 * map and either fetches the full notification from the web server by its id (downloadPush) or,
 * for pushes with a zero id while the app is not in front, builds a classroom chat notification
 * locally. Both paths end in notifyPush, which records the ids in the application settings. In the
 * background it picks an image style and calls createNotification, and in the foreground it posts
 * a PushNotificationReceived event instead. createNotification chooses a channel, builds and posts
 * the notification, adds a group summary for classroom types and raises the launcher badge count.
 */
package com.application.xeropan.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassroomChatNotification;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.PushNotificationReceived;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.BadgeUtils;
import com.application.xeropan.utils.GsonProvider;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UiUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * push notification listener service
 */

public class FCMService extends FirebaseMessagingService {

    public static final String TAG = "FCM";
    /**
     * Intent extra key that carries the notification id to SplashActivity_ when the notification
     * is tapped.
     */
    public static final String NOTIFICATION_ID_KEY = "notification_id_key";
    /**
     * Intent extra key that carries a classroom chat push's generated id, which sendNotification
     * sets from the push's hashCode.
     */
    public static final String CHAT_PUSH_ID_KEY = "chat_push_id_key";
    public static final String IS_FOREGROUND_TASK = "IS_FOREGROUND_TASK";

    /**
     * Group keys passed to setGroup, so that classroom chat notifications and classroom assignment
     * notifications are each bundled under their own summary.
     */
    public static final String CHAT_SUMMARY_KEY = "chat";
    public static final String ASSIGNMENT_SUMMARY_KEY = "assignment";
    /**
     * Ids under which the two group summaries are posted with NotificationManager.notify.
     * getNotificationGroupChannelId returns these ids, and -1 for every other type.
     */
    public static final int CHAT_SUMMARY_ID = 0;
    public static final int ASSIGNMENT_SUMMARY_ID = 1;
    /**
     * Each summary is built on the first chat or assignment notification shown by this service
     * instance and is reused for later ones, because these are instance fields that are only set
     * while null.
     */
    Notification chatSummaryNotification = null;
    Notification assignmentSummaryNotification = null;

    /**
     * Notification channel ids. getChannelId picks one for each notification, and getChannelName
     * maps each one to a string resource used as the user-visible channel name.
     */
    private static final String CLASSROOM_CHAT_CHANNEL_ID = "classroom_chat";
    private static final String CLASSROOM_ASSIGNMENTS_CHANNEL_ID = "classroom_assignments";
    private static final String IMPORTANT_CHANNEL_ID = "xeropan_important";
    private static final String IMPORTANT_CHANNEL_WITH_CUSTOM_SOUND_ID = "xeropan_important_channel_with_custom_sound";
    private static final String DEFAULT_CHANNEL_ID = "xeropan";

    /**
     * Builder for the notification being created. notifyPush allocates a fresh one-element array
     * before each createNotification call, and createNotification fills and reads slot 0.
     */
    private NotificationCompat.Builder[] mBuilder;

    public static final int NOTIFICATION_ID = 1;

    /**
     * Fetched in notifyPush and again lazily in createNotification, so it is set before any notify
     * or channel call.
     */
    private NotificationManager mNotificationManager;

    /**
     * Source of PendingIntent request codes. getUniqueId increments before it returns, so the
     * first code is 8646 and the next is 8647, which gives every posted notification its own
     * PendingIntent.
     */
    private AtomicInteger pendingIntentId = new AtomicInteger(8645);

    private void handleError(PushNotification pushNotification) {

    }

    /**
     * Serializes the message's data map back to JSON so that Gson can bind it to PushNotification
     * and, on the local path, also to ClassroomChatNotification.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        String json = GsonProvider.getGson().toJson(remoteMessage.getData());

        // A null or empty result, or "{}", means the message carries no data fields, so nothing is
        // shown.
        if (json == null || json.length() <= 0 || json.equals(EMPTY_JSON_OBJECT_STRING)) {
            return;
        }

        PushNotification pushNotification = GsonProvider.getGson().fromJson(json, PushNotification.class);

        // A non-zero id means the payload is only a reference and the content has to be fetched
        // from the server. A zero id means the content is in the payload itself.
        if (pushNotification != null && pushNotification.getNotificationId() != 0) {
            //dynamic message downloading
            downloadPush(pushNotification);
        } else {
            // Pushes with a zero id are only shown while the app is not in front. In the
            // foreground they are dropped here and do not reach the event bus.
            if (pushNotification != null && !isAppForeground(getApplicationContext())) {
                //create local notification
                try {
                    // The same JSON is parsed a second time, as ClassroomChatNotification, to read
                    // its title and body, which become the push's subject and message.
                    ClassroomChatNotification dataNotification = GsonProvider.getGson().fromJson(json, ClassroomChatNotification.class);

                    pushNotification.setSubject(dataNotification.getTitle());
                    pushNotification.setMessage(dataNotification.getBody());

                    NotificationDTO notificationDTO = new NotificationDTO(NotificationType.CLASSROOM_CHAT,
                            null, dataNotification.getTitle(), dataNotification.getBody());
                    // The local notification has no server id, so the push's hashCode serves both
                    // as the id that keys NotificationManager.notify and as the generated id that
                    // the chat intent extra carries.
                    notificationDTO.setId(pushNotification.hashCode());
                    pushNotification.setGeneratedId(pushNotification.hashCode());

                    if (pushNotification.getClassroomId() != null) {
                        notificationDTO.setClassRoomId(pushNotification.getClassroomId());
                    }
                    notifyPush(pushNotification, notificationDTO);

                } catch (Exception e) {
                    // Any parse or field failure is only printed, and the push is not shown.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads a push data from the remote server
     */
    public void downloadPush(final PushNotification pushNotification) {
        // The request is asynchronous, so notifyPush runs later from the callback. The original
        // pushNotification still supplies the subject, message, image and sound settings, while
        // the downloaded DTO supplies the type and id.
        WebServerService_.getInstance_(this).getNotification(pushNotification.getNotificationId(), new Callback<NotificationDTO>() {
            @Override
            public void failure(RetrofitError error) {
                handleError(pushNotification);
            }

            @Override
            public void success(NotificationDTO notificationDTO, Response response) {
                Log.d("Notification", "Notification arrived");

                // An invalid DTO goes to handleError. A valid but expired one is dropped without
                // any further call.
                if (notificationDTO.isValid()) {
                    if (!NotificationHelper.isNotificationExpired(notificationDTO)) {
                        notifyPush(pushNotification, notificationDTO);
                    }
                } else {
                    handleError(pushNotification);
                }
            }
        });
    }

    /**
     * Returns true when the top task belongs to this package or its ":content" process. It
     * returns false when no task is reported, and false if the lookup throws.
     */
    public boolean isAppForeground(Context mContext) {
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
            if (!task.isEmpty()) {
                ComponentName topActivity = task.get(0).topActivity;
                if (!topActivity.getPackageName().equals(mContext.getPackageName()) && !topActivity.getPackageName().equals(mContext.getPackageName() + ":content")) {
                    return false;
                }
            }
            return !task.isEmpty();
        } catch (Exception e) {
            // Any failure here, such as a null ActivityManager or topActivity, counts as
            // background, so notifyPush takes the system-notification path.
            return false;
        }
    }


    /**
     * Selects the layout in createNotification. IMAGE adds the downloaded bitmap as a circular
     * large icon, ICON shows text with the app icon, and ALARM_ICON uses the alarm small icon with
     * a fixed large app icon.
     */
    enum ImageStyle {
        IMAGE, ICON, ALARM_ICON
    }

    /**
     * Both the downloaded path and the locally built path end here. It decides between a system
     * notification and an in-app event, and records the push in the application settings.
     */
    public void notifyPush(PushNotification pushNotification, NotificationDTO notificationDTO) {

        Log.d("PUSH_ID", "notify");

        notificationDTO.setIsPush(true);

        Intent intent = new Intent(this, SplashActivity_.class);

        // A missing type defaults to DEFAULT_DROPDOWN, so the equals checks below never run on a
        // null type.
        if (notificationDTO.getType() == null)
            notificationDTO.setType(NotificationType.DEFAULT_DROPDOWN);

        if (notificationDTO.getType().equals(NotificationType.SILENT_PUSH)) {
            return; //silent pushes are not shown
        }


        // Id 1 forces a system notification even when the app is in front. In the foreground, any
        // other id is routed to the event bus in the else branch instead.
        if (!isAppForeground(getApplicationContext()) || notificationDTO.getId() == 1) {

            Log.d("PUSH_ID", "app background");

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Merges the id into the stored list of push ids. Passing through a HashSet drops
            // duplicates, so an id that arrives twice is stored once, but the order of the list is
            // not kept.
            ArrayList<Integer> pushNotifications = ((XeropanApplication) getApplication()).getSettings().getPushNotifications();
            Set<Integer> hashSet;
            if (pushNotifications != null) {
                hashSet = new HashSet<>(pushNotifications);
            } else {
                hashSet = new HashSet<>();
            }
            hashSet.add(notificationDTO.getId());
            Log.d("PUSH_ID", "" + notificationDTO.getId());
            ArrayList<Integer> arrayList = new ArrayList<>(hashSet);
            Log.d("PUSH_ID", arrayList.toString());
            ((XeropanApplication) getApplication()).getSettings().storePushNotifications(arrayList);


            // Classroom pushes are also stored whole in the chat push list, deduplicated by
            // PushNotification's equals and hashCode.
            if (pushNotification.getClassroomId() != null) {
                ArrayList<PushNotification> chatPushes = ((XeropanApplication) getApplication()).getSettings().getChatPushes();
                Set<PushNotification> hashSetChat;
                if (chatPushes != null) {
                    hashSetChat = new HashSet<>(chatPushes);
                } else {
                    hashSetChat = new HashSet<>();
                }
                hashSetChat.add(pushNotification);
                ArrayList<PushNotification> arrayListChat = new ArrayList<>(hashSetChat);
                ((XeropanApplication) getApplication()).getSettings().storeChatPush(arrayListChat);
            }


            Log.d("PUSH_MESSAGE", notificationDTO.getId() + " => " + notificationDTO.getMessage());

            // A distinct action string for each non-zero id keeps the intents of different
            // notifications from comparing equal. With id 0 the action stays unset.
            intent.putExtra(NOTIFICATION_ID_KEY, notificationDTO.getId());
            if (notificationDTO.getId() != 0) {
                intent.setAction(Integer.toString(notificationDTO.getId()));
            }

            // Only classroom chat notifications carry the generated id extra.
            if (notificationDTO.getType().equals(NotificationType.CLASSROOM_CHAT)) {
                intent.putExtra(CHAT_PUSH_ID_KEY, pushNotification.getGeneratedId());
                Integer.toString(pushNotification.getGeneratedId());
            }

            if (notificationDTO.getType().equals(NotificationType.CEO_MESSAGE)) {
                intent.putExtra("notificationIdFromPush", notificationDTO.getId());
            }

            // A new array on every call. The image loader callbacks below write into it later,
            // through createNotification.
            mBuilder = new NotificationCompat.Builder[1];

            //fall back to the app name when no subject is set
            String subject = pushNotification.getSubject() != null && !pushNotification.getSubject().equals("") ? pushNotification.getSubject() : getString(R.string.app_name);

            // The alarm icon flag takes precedence, so no image is loaded even when a URL is
            // present.
            if (pushNotification.isShowWithAlarmIcon()) {
                createNotification(ImageStyle.ALARM_ICON, null, pushNotification, subject, notificationDTO, intent);
            } else {
                // getImageUrl prefers the DTO's profile URL over the push image.
                String imageUrl = getImageUrl(pushNotification, notificationDTO);

                if (imageUrl != null) {
                    // Loading is asynchronous, and the notification is created in the listener
                    // callbacks. If loading fails or is cancelled, an icon-only notification is
                    // shown instead.
                    ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            createNotification(ImageStyle.ICON, null, pushNotification, subject, notificationDTO, intent);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            createNotification(ImageStyle.IMAGE, bitmap, pushNotification, subject, notificationDTO, intent);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            createNotification(ImageStyle.ICON, null, pushNotification, subject, notificationDTO, intent);
                        }
                    });
                } else {
                    createNotification(ImageStyle.ICON, null, pushNotification, subject, notificationDTO, intent);
                }
            }
        } else {

            Log.d("PUSH_ID", "app foreground");


            // Foreground pushes become a PushNotificationReceived event only for types whose
            // hasNotificationInApp is true. All other types are dropped.
            if (notificationDTO.getType().hasNotificationInApp()) {
                ServiceBus.triggerEvent(new PushNotificationReceived(notificationDTO));
            }
        }
    }


    /**
     * Maps the two classroom types to their summary ids. The -1 returned for other types matches
     * neither id, so createNotification posts no summary for them.
     */
    private int getNotificationGroupChannelId(NotificationDTO notificationDTO) {
        if (notificationDTO.getType().equals(NotificationType.CLASSROOM_CHAT)) {
            return CHAT_SUMMARY_ID;
        } else if (notificationDTO.getType().equals(NotificationType.CLASSROOM_NOTIFICATION)) {
            return ASSIGNMENT_SUMMARY_ID;
        }

        return -1;
    }

    /**
     * Group key passed to setGroup. A null key leaves the notification ungrouped, and
     * createNotification then builds no summary.
     */
    private String getGroup(NotificationDTO notificationDTO) {
        if (notificationDTO.getType() == NotificationType.CLASSROOM_NOTIFICATION) {
            return ASSIGNMENT_SUMMARY_KEY;
        } else if (notificationDTO.getType() == NotificationType.CLASSROOM_CHAT) {
            return CHAT_SUMMARY_KEY;
        }

        return null;
    }

    private int getAlarmIcon() {
        return R.drawable.ic_alarm_icon;
    }

    private int getNotificationIcon() {
        return R.drawable.push_ikon;
    }

    /**
     * Builds the group summary in the same channel as its child notification. The title, the text
     * and the single inbox line all use the per-type summary string.
     */
    private Notification createSummaryNotification(NotificationDTO notificationDTO, PushNotification pushNotification) {
        NotificationCompat.Builder summaryMBuilder = new NotificationCompat.Builder(getApplicationContext(), getChannelId(pushNotification, notificationDTO));
        summaryMBuilder.setContentTitle(getNotificationSummaryText(notificationDTO, pushNotification));
        summaryMBuilder.setContentText(getNotificationSummaryText(notificationDTO, pushNotification));
        summaryMBuilder.setSmallIcon(getNotificationIcon());

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(getNotificationSummaryText(notificationDTO, pushNotification));
        summaryMBuilder.setStyle(inboxStyle);

        summaryMBuilder.setGroup(getGroup(notificationDTO));
        summaryMBuilder.setGroupSummary(true);

        return summaryMBuilder.build();
    }

    /**
     * Returns null for non-classroom types, but createSummaryNotification only calls it for the
     * two classroom types.
     */
    private CharSequence getNotificationSummaryText(NotificationDTO notificationDTO, PushNotification pushNotification) {
        if (notificationDTO.getType() == NotificationType.CLASSROOM_CHAT) {
            return getApplicationContext().getResources().getString(R.string.classroom_notification_summary_chat);
        } else if (notificationDTO.getType() == NotificationType.CLASSROOM_NOTIFICATION) {
            return getApplicationContext().getResources().getString(R.string.classroom_notification_summary_assignments);
        }

        return null;
    }


    /**
     * Reads and writes mBuilder[0], so notifyPush must allocate the array before this method runs.
     * It is called either directly or from an image loader listener.
     */
    public void createNotification(ImageStyle imageStyle, Bitmap image, PushNotification pushNotification, String subject, NotificationDTO notificationDTO, Intent intent) {
        Log.d("PUSH_ID", "create a notification");

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The three cases differ only in their icons and color. Every case sets the bidirectional
        // subject as the title, the message as both content text and big text, and the channel and
        // group.
        switch (imageStyle) {
            case ICON:
                mBuilder[0] = new NotificationCompat.Builder(this, getChannelId(pushNotification, notificationDTO));
                mBuilder[0].setSmallIcon(getNotificationIcon());
                mBuilder[0].setColor(getResources().getColor(R.color.xeropanLightBlue));
                mBuilder[0].setContentTitle((CharSequence) I18nHelper_.getInstance_(getApplicationContext())
                        .makeTextBidirectional(subject));

                mBuilder[0].setChannelId(getChannelId(pushNotification, notificationDTO));
                mBuilder[0].setGroup(getGroup(notificationDTO));

                NotificationCompat.BigTextStyle iconBigTextStyle = new NotificationCompat.BigTextStyle();
                iconBigTextStyle.bigText(pushNotification.getMessage());
                mBuilder[0].setStyle(iconBigTextStyle);

                mBuilder[0].setContentText((CharSequence) I18nHelper_.getInstance_(getApplicationContext())
                        .makeTextBidirectional(pushNotification.getMessage()));

                break;
            case IMAGE:
                mBuilder[0] = new NotificationCompat.Builder(this, getChannelId(pushNotification, notificationDTO));
                mBuilder[0].setSmallIcon(getNotificationIcon());
                mBuilder[0].setColor(getResources().getColor(R.color.xeropanLightBlue));
                // The bitmap delivered by the image loader is cropped into a circle before it
                // becomes the large icon.
                mBuilder[0].setLargeIcon(UiUtils.getCircularBitmap(image));

                mBuilder[0].setContentTitle((CharSequence) I18nHelper_.getInstance_(getApplicationContext())
                        .makeTextBidirectional(subject));

                mBuilder[0].setChannelId(getChannelId(pushNotification, notificationDTO));
                NotificationCompat.BigTextStyle imageBigTextStyle = new NotificationCompat.BigTextStyle();
                imageBigTextStyle.bigText(pushNotification.getMessage());
                mBuilder[0].setStyle(imageBigTextStyle);
                mBuilder[0].setGroup(getGroup(notificationDTO));

                mBuilder[0].setContentText((CharSequence) I18nHelper_.getInstance_(getApplicationContext())
                        .makeTextBidirectional(pushNotification.getMessage()));
                break;
            case ALARM_ICON:
                mBuilder[0] = new NotificationCompat.Builder(this, getChannelId(pushNotification, notificationDTO));
                mBuilder[0].setSmallIcon(getAlarmIcon());
                mBuilder[0].setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_app_icon));
                mBuilder[0].setColor(getResources().getColor(R.color.xeropanLightBlue));

                mBuilder[0].setContentTitle((CharSequence) I18nHelper_.getInstance_(getApplicationContext())
                        .makeTextBidirectional(subject));
                mBuilder[0].setContentText((CharSequence) I18nHelper_.getInstance_(getApplicationContext())
                        .makeTextBidirectional(pushNotification.getMessage()));
                mBuilder[0].setChannelId(getChannelId(pushNotification, notificationDTO));
                mBuilder[0].setGroup(getGroup(notificationDTO));

                NotificationCompat.BigTextStyle alarmIconBigTextStyle = new NotificationCompat.BigTextStyle();
                alarmIconBigTextStyle.bigText(pushNotification.getMessage());
                mBuilder[0].setStyle(alarmIconBigTextStyle);
                break;
        }

        // A summary is created only when its field is still null, so later notifications in the
        // same group reuse the summary built from the first one.
        String group = getGroup(notificationDTO);
        if (group != null) {
            if (group.equals(CHAT_SUMMARY_KEY) && chatSummaryNotification == null) {
                chatSummaryNotification = createSummaryNotification(notificationDTO, pushNotification);
            }

            if (group.equals(ASSIGNMENT_SUMMARY_KEY) && assignmentSummaryNotification == null) {
                assignmentSummaryNotification = createSummaryNotification(notificationDTO, pushNotification);
            }
        }

        // A new request code on every call keeps this PendingIntent separate from those of earlier
        // notifications, so FLAG_UPDATE_CURRENT never overwrites another notification's extras.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, getUniqueId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder[0].setContentIntent(notifyPendingIntent);
        Notification notification = mBuilder[0].build();

        // From Android O on, sound and importance come from the channel, which is created only if
        // it is missing. Settings from later pushes that map to an existing channel id have no
        // effect, because Android keeps a channel's settings once it is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(getChannelId(pushNotification, notificationDTO)) == null) {
                createNotificationChannel(pushNotification, notificationDTO);
            }
        } else {
            // Before Android O there are no channels, so the sound and the defaults are set on the
            // notification itself.
            if (hasCustomNotificationSound(pushNotification)) {
                notification.sound = getCustomSoundUri();
                notification.defaults = 20;
            } else {
                notification.defaults = 21;
            }
        }

        // The DTO id keys the notification, so a push whose id is already showing replaces that
        // notification.
        mNotificationManager.notify(notificationDTO.getId(), notification);

        // The summary is posted after its child, under id 0 for chat or id 1 for assignments.
        if (chatSummaryNotification != null && getNotificationGroupChannelId(notificationDTO) == CHAT_SUMMARY_ID) {
            mNotificationManager.notify(getNotificationGroupChannelId(notificationDTO), chatSummaryNotification);
        } else if (assignmentSummaryNotification != null && getNotificationGroupChannelId(notificationDTO) == ASSIGNMENT_SUMMARY_ID) {
            mNotificationManager.notify(getNotificationGroupChannelId(notificationDTO), assignmentSummaryNotification);
        }

        // Every posted notification raises the stored badge count by one and sends the new total
        // to the launcher badge.
        if (FCMService.class.equals(FCMService.class)) {
            ((XeropanApplication) getApplication()).getSettings().incrementNotificationBadgeCount();
            BadgeUtils.setBadge(this, ((XeropanApplication) getApplication()).getSettings().getNotificationBadgeCount());
        }
    }

    /**
     * True only for a non-null, non-empty sound name. The name does not choose the sound, because
     * getCustomSoundUri always returns the same resource.
     */
    private boolean hasCustomNotificationSound(PushNotification pushNotification) {
        return pushNotification.getCustomNotificationSound() != null && !pushNotification.getCustomNotificationSound().isEmpty();
    }

    /**
     * Compares the push's raw importance value with IMPORTANT's value. createNotificationChannel
     * passes the same raw value as the channel importance.
     */
    private boolean isNotificationImportant(PushNotification pushNotification) {
        return pushNotification.getNotificationImportance() == PushNotification.Importance.IMPORTANT.getValue();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(PushNotification pushNotification, NotificationDTO notificationDTO) {
        NotificationChannel channel = new NotificationChannel(getChannelId(pushNotification, notificationDTO),
                getChannelName(getChannelId(pushNotification, notificationDTO)),
                pushNotification.getNotificationImportance());

        // If setting the custom sound fails, the error is printed and the channel is still
        // created, without that sound.
        try {
            if (hasCustomNotificationSound(pushNotification)) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                channel.setSound(getCustomSoundUri(), audioAttributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Classroom types always get their own channels, whatever their importance or sound. Other
     * important pushes are split by whether they have a custom sound, and everything else uses the
     * default channel. For example, a non-classroom push marked IMPORTANT with a non-empty sound
     * name maps to the important custom-sound channel.
     */
    private String getChannelId(PushNotification pushNotification, NotificationDTO notificationDTO) {
        if (notificationDTO != null) {
            if (notificationDTO.getType() == NotificationType.CLASSROOM_NOTIFICATION) {
                return CLASSROOM_ASSIGNMENTS_CHANNEL_ID;
            } else if (notificationDTO.getType() == NotificationType.CLASSROOM_CHAT) {
                return CLASSROOM_CHAT_CHANNEL_ID;
            }
        }

        if (pushNotification != null) {
            if (isNotificationImportant(pushNotification) && hasCustomNotificationSound(pushNotification)) {
                return IMPORTANT_CHANNEL_WITH_CUSTOM_SOUND_ID;
            } else if (isNotificationImportant(pushNotification)) {
                return IMPORTANT_CHANNEL_ID;
            }
        }

        return DEFAULT_CHANNEL_ID;
    }

    /**
     * Each known channel id has its own name resource, and any other id gets the default channel
     * name.
     */
    private String getChannelName(String channelId) {
        switch (channelId) {
            case CLASSROOM_CHAT_CHANNEL_ID:
                return getResources().getString(R.string.classroom_notification_chat_channel_name);
            case CLASSROOM_ASSIGNMENTS_CHANNEL_ID:
                return getResources().getString(R.string.classroom_notification_assignment_channel_name);
            case IMPORTANT_CHANNEL_ID:
                return getResources().getString(R.string.important_notification_channel_name);
            case IMPORTANT_CHANNEL_WITH_CUSTOM_SOUND_ID:
                return getResources().getString(R.string.important_notification_with_custom_sound_channel_name);
            default:
                return getResources().getString(R.string.default_notification_channel_name);
        }
    }

    /**
     * Builds an android.resource URI that points to a fixed resource id inside this package.
     */
    private Uri getCustomSoundUri() {
        return Uri.parse("android.resource://" + getPackageName() + "/2131951629");
    }

    private int getUniqueId() {
        return this.pendingIntentId.incrementAndGet();
    }

    private static final String EMPTY_JSON_OBJECT_STRING = "{}";

    /**
     * Returns null when neither URL is present, which makes notifyPush use the ICON style without
     * loading anything.
     */
    private String getImageUrl(PushNotification pushNotification, NotificationDTO notificationDTO) {
        if (notificationDTO.getProfUrl() != null) {
            return notificationDTO.getProfUrl();
        } else if (pushNotification.getPushImage() != null) {
            return pushNotification.getPushImage();
        }

        return null;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("FCM_", "onMessageReceived base");

        // The service is registered on the bus only while this message is being handled, so
        // onPushNotificationReceived can only receive events posted during that window.
        ServiceBus.register(this);
        if (remoteMessage != null)
            sendNotification(remoteMessage);
        ServiceBus.unregister(this);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d("FCM_TOKEN_UPDATE", "onNewToken called");
        super.onNewToken(token);
        // Each new registration token is handed to the application instance through
        // updateDeviceToken.
        XeropanApplication_.getInstance().updateDeviceToken(token);
    }

    /**
     * Bus subscriber that only writes a log line when a PushNotification event arrives.
     */
    @Subscribe
    public void onPushNotificationReceived(PushNotification pushNotification) {
        Log.d("FCM_", "sent!");
    }
}

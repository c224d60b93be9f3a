/*
 * Posts and clears a single onboarding notification under a fixed id, and keeps the launcher badge
 * count in step through BadgeUtils. On API 26 and later, notifications need a channel, so the
 * channel is created on demand when posting and deleted when clearing. createNotificationWithBadge
 * sets the badge to 1, and clearNotificationAndBadge resets it to 0.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;

public class OnBoardingNotificationHelper {

    /**
     * With a fixed id, posting again replaces the earlier onboarding notification instead of
     * adding a second one, and cancel targets the same id.
     */
    private static final int ON_BOARDING_NOTIFICATION_ID = 577;
    private static final String ON_BOARDING_CHANNEL_ID = "on_boarding";
    private static final String ON_BOARDING_CHANNEL_NAME = "On Boarding";

    /**
     * On API 26 and later, deletes the channel if it exists. It then cancels the notification by
     * id and sets the badge to 0 on every version.
     */
    public static void clearNotificationAndBadge(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel onBoardingNotificationChannel = notificationManager.getNotificationChannel(ON_BOARDING_CHANNEL_ID);
            if (onBoardingNotificationChannel != null) {
                notificationManager.deleteNotificationChannel(ON_BOARDING_CHANNEL_ID);
            }
        }
        androidx.core.app.NotificationManagerCompat.from(activity).cancel(ON_BOARDING_NOTIFICATION_ID);
        BadgeUtils.setBadge(activity, 0);
    }

    private static void createNotificationChannel(NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN gives the channel no sound and keeps it out of the status bar.
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel onBoardingNotificationChannel = new NotificationChannel(ON_BOARDING_CHANNEL_ID, ON_BOARDING_CHANNEL_NAME, importance);

            notificationManager.createNotificationChannel(onBoardingNotificationChannel);
        }
    }

    private static int getNotificationIcon() {
        return R.drawable.push_ikon;
    }

    /**
     * The channel is ensured before the builder references ON_BOARDING_CHANNEL_ID, so on API 26
     * and later it exists when notify runs. Tapping the notification opens SplashActivity_ in a
     * fresh task and removes it (auto-cancel). unescapeJava turns escape sequences in the strings,
     * such as a literal backslash-n, into real characters.
     */
    public static void createNotificationWithBadge(Activity activity, String message) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            NotificationChannel infoBarNotificationChannel = notificationManager.getNotificationChannel(ON_BOARDING_CHANNEL_ID);
            if (infoBarNotificationChannel == null) {
                //If the channel does not exist yet we create it.
                createNotificationChannel(notificationManager);
            }
        }

        Intent intent = new Intent(activity, SplashActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this
        // intent and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(activity, ON_BOARDING_CHANNEL_ID);
        notificationBuilder.setContentTitle((CharSequence) org.apache.commons.text.StringEscapeUtils.unescapeJava(activity.getString(R.string.on_boarding_notification_title)));
        notificationBuilder.setContentText((CharSequence) org.apache.commons.text.StringEscapeUtils.unescapeJava(message));
        androidx.core.app.NotificationCompat.BigTextStyle bigTextStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(org.apache.commons.text.StringEscapeUtils.unescapeJava(message));
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(activity.getResources().getColor(R.color.ux_general_blue));
        // Priority 0 is PRIORITY_DEFAULT, which applies on versions without channels.
        notificationBuilder.setPriority(0);

        androidx.core.app.NotificationManagerCompat.from(activity).notify(ON_BOARDING_NOTIFICATION_ID, notificationBuilder.build());
        BadgeUtils.setBadge(activity, 1);
    }

}

/*
 * Handles incoming Firebase push messages that carry a data payload. The payload's screen value
 * picks which badge counter in shared preferences is incremented, and then a notification is
 * posted from its title and text. Tapping it opens the activity detail screen for the payload id
 * when screen is activity, and Home otherwise. After posting, the launcher badge is recomputed and
 * a broadcast with BROADCAST_ACTION tells listening screens to refresh their badge counts.
 */
package com.zallebex.android.motherday;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.UtilGenerator;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action of the broadcast sent after each notification with update_badge set to true;
     * receivers must filter on this exact string.
     */
    public static final String BROADCAST_ACTION = "com.zallebex.android.motherday.badge_counter";

    private static final String TAG = "MyFirebaseMsgService";
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map receivedMap = remoteMessage.getData();

            // String.valueOf turns a missing key into the text null, so a payload without screen,
            // or with an unknown one, increments no counter but still gets a notification.
            if (String.valueOf(receivedMap.get("screen")).trim().equalsIgnoreCase("activity")) {
                AppSharedPreferences.getInstance(MyFirebaseMessagingService.this).addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_ACTIVITY);
            } else if (String.valueOf(receivedMap.get("screen")).trim().equalsIgnoreCase("project")) {
                AppSharedPreferences.getInstance(MyFirebaseMessagingService.this).addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PROJECT);
            } else if (String.valueOf(receivedMap.get("screen")).trim().equalsIgnoreCase("photograph")) {
                AppSharedPreferences.getInstance(MyFirebaseMessagingService.this).addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_PHOTOGRAPH);
            } else if (String.valueOf(receivedMap.get("screen")).trim().equalsIgnoreCase("speech")) {
                AppSharedPreferences.getInstance(MyFirebaseMessagingService.this).addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_SPEECH);
            } else if (String.valueOf(receivedMap.get("screen")).trim().equalsIgnoreCase("biograph")) {
                AppSharedPreferences.getInstance(MyFirebaseMessagingService.this).addBadgeCounter(AppSharedPreferences.BADGE_COUNTER_BIOGRAPH);
            }

            // A missing title, text or id reaches the notification as the text null rather than as
            // a null reference.
            sendNotification(String.valueOf(receivedMap.get("title")), String.valueOf(receivedMap.get("text")), String.valueOf(receivedMap.get("id")), String.valueOf(receivedMap.get("screen")));
        }

    }

    private void sendNotification(String title, String message, String notificationId, String currentScreen) {

        // A request code of its own for each message gives each notification its own
        // PendingIntent, so FLAG_UPDATE_CURRENT never replaces an earlier one's extras.
        int requestID = UtilGenerator.genTransactionId().hashCode(); // The request code

        // A message about an activity opens that activity's detail by its id; any other opens Home.
        Intent intent = new Intent(this, currentScreen.trim().equalsIgnoreCase("activity") ? ActivityDetailActivity.class : HomeActivity.class);
        // The id is put under activity_id whichever screen opens, so Home receives it too.
        intent.putExtra("activity_id", notificationId);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Kept in a field, but fetched again on every message before use.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(String.valueOf(message));

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Auto-cancel is added to the flags the builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Adds the default sound to whatever defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Derived the same way as the request code, so each message is posted under its own id
        // rather than replacing the previous notification.
        int notifyID = UtilGenerator.genTransactionId().hashCode();

        // issue the notification
        mNotificationManager.notify(notifyID, notification);

        // Runs after the counter was incremented above, so the launcher badge and the broadcast
        // both reflect this message.
        Global.setAppBadgeCounter(this);
        sendBroadcast2UpdateHomeBadgeCounter();
    }

    /**
     * Only sends the signal; each receiver reads the counters from shared preferences itself.
     */
    private void sendBroadcast2UpdateHomeBadgeCounter() {
        Intent intent_bc = new Intent(BROADCAST_ACTION);
        intent_bc.putExtra("update_badge", true);
        sendBroadcast(intent_bc);
    }

}

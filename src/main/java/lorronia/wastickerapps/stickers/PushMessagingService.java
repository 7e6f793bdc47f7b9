/*
 * Handles the app's push messages. Each new registration token is stored privately and announced
 * inside the app. Each message's "message" data value is announced the same way and shown as a
 * notification.
 */
package lorronia.wastickerapps.stickers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's push messages: a new token is saved under "regId" in "ah_firebase" and announced as
 * "registrationComplete"; a message is announced as "pushNotification" and posted as a
 * notification.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Mode 0 is MODE_PRIVATE; apply writes in the background, so the broadcast can arrive
        // before the value is on disk.
        getSharedPreferences("ah_firebase", 0).edit().putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        // The local broadcast reaches only receivers inside this app and is sent even when the
        // data has no "message" key, in which case the extra is null.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushNotification").putExtra("message", message));

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26. Creating one with an existing id again leaves the user's
        // settings for it unchanged.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 0 means each new message replaces the previous notification rather than
        // adding another.
        manager.notify(0, new NotificationCompat.Builder(this, "push")
                .setSmallIcon(R.drawable.placeholder)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .build());
    }
}

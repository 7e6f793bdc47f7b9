/*
 * Static helper that removes every notification this app has posted, through
 * NotificationManager.cancelAll.
 */
package lorronia.wastickerapps.stickers;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    private static String tag = "d";

    // Clears notification tray messages
    public static void cancelAllNotifications(Context ctx) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}

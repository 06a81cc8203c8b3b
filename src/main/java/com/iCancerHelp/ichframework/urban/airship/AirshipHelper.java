package com.iCancerHelp.ichframework.urban.airship;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's side of push notifications.
 */
public class AirshipHelper {

    /** Removes every notification of the app from the status bar. */
    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

package com.iCancerHelp.ichframework.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification that tells the user a guided session is waiting.
 */
public class GuidedSessionNotificationHelper {

    public static final int GUIDED_SESSION_NOTIFICATION_ID = 151;

    /**
     * Removes the waiting-session notification once the dashboard is shown.
     */
    public static void resetSessionNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(GUIDED_SESSION_NOTIFICATION_ID);
        }
    }
}

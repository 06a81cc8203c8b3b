/*
 * Fetches the user's notification settings with a GET through a single shared instance; the
 * callback gets the reply JSON, or null if the request fails.
 */
package com.iCancerHelp.ichframework.network;

import android.content.Context;

/**
 * The user's notification settings: {"success":1,"message":[{"name":...,"enabled":...}]}.
 */
public class SettingsWebService extends WebServiceV2 {

    private static SettingsWebService instance;

    private SettingsWebService(Context context) {
        super(context);
    }

    /**
     * The first context passed in is the one kept; later calls ignore their argument.
     */
    public static SettingsWebService getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsWebService(context);
        }
        return instance;
    }

    public void getNotificationSettings(String sessionToken, WebServiceCallback callback) {
        get("settings/notifications", sessionToken, callback);
    }
}

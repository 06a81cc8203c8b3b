/*
 * Reads and writes the user's reminder sound through a single shared instance. GET and POST use
 * the same route, with the user id as its last path segment; destroy drops the instance.
 */
package com.iCancerHelp.ichframework.network;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The user's reminder sound: {"message":{"ReminderSound":...}} on GET; POST sends the parameters
 * ("sound": the JSON of the new ReminderSound).
 */
public class SoundWebService extends WebServiceV2 {

    private static SoundWebService instance;

    private SoundWebService(Context context) {
        super(context);
    }

    public static SoundWebService getInstance(Context context) {
        if (instance == null) {
            instance = new SoundWebService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * The user id goes into the path as it is, without URL encoding.
     */
    public void getSoundReminder(boolean showProgress, String sessionToken, WebServiceCallback callback, String userId) {
        get("settings/reminderSound/" + userId, sessionToken, callback);
    }

    public void postSoundReminder(boolean showProgress, String sessionToken, WebServiceCallback callback,
                                  Map<String, String> parameter, String userId) {
        // Because the map holds Strings, "sound" is sent as a JSON string containing the sound's
        // JSON, not as a nested object.
        post("settings/reminderSound/" + userId, sessionToken, new JSONObject(parameter), callback);
    }
}

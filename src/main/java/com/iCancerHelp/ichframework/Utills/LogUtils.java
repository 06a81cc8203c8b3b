/*
 * Debug output depends on Constants.isLogsAllowed, read on each call; String.valueOf writes a null
 * message as the text "null".
 */
package com.iCancerHelp.ichframework.Utills;

import android.util.Log;

/**
 * Logging: debug lines only when Constants.isLogsAllowed, errors always.
 */
public class LogUtils {

    public static void LOGD(String tag, String message) {
        if (Constants.isLogsAllowed) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}

/*
 * Keeps the screen size in static fields, which stay 0 until CalculateDeviceDimensions runs, and
 * writes single strings to the app's shared preferences.
 */
package com.iCancerHelp.ichframework.Utills;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iCancerHelp.ichframework.db.AppSharedPref;

/**
 * Screen size of the device and small stored values of the community screens.
 */
public class MyCommunityUtils {

    public static int deviceWidth;
    public static int deviceHeight;

    public static void CalculateDeviceDimensions(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
    }

    public static void saveToSharedPref(Context context, String key, String value) {
        // apply puts the value in memory at once and writes it to disk in the background.
        AppSharedPref.getPreferences(context).edit().putString(key, value).apply();
    }
}

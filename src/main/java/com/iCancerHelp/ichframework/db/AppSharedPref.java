/*
 * Stores app-wide flags and settings as key-value pairs in one private preferences file, reached
 * through getPreferences. Each typed helper reopens that file through the application context and
 * keeps the handle in the public static mSharedPreferences, which other code reads directly. That
 * field is therefore only usable after some call here has run with a context. Booleans read false,
 * and strings read their given default, until a matching setter has written the key. Writes go
 * through apply, so a read right after a write already sees the new value in memory while the disk
 * write finishes later.
 */
package com.iCancerHelp.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App flags and settings kept in one SharedPreferences file. mSharedPreferences is that file as
 * the last call with a context opened it (the application's start opens it first).
 */
public class AppSharedPref {

    private static final String PREF_NAME = "ich_app_pref";

    /**
     * Public and reassigned on every getPreferences call; code that edits it directly, such as the
     * social sign-in in BaseLoginActivity, relies on an earlier call having set it.
     */
    public static SharedPreferences mSharedPreferences;

    public static SharedPreferences getPreferences(Context context) {
        // Going through the application context keeps the stored handle from being tied to a
        // short-lived activity, and MODE_PRIVATE limits the file to this app.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences;
    }

    private static boolean getBoolean(Context context, String key) {
        // Unset keys read false, so every flag below starts off until it is written.
        return getPreferences(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, reporting
        // no result.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    // ----- kind of app -----

    public static void setChfApp(Context context, boolean value) {
        putBoolean(context, "isChfApp", value);
    }

    /**
     * These three app-kind flags have no setter in this class, so they read false unless their
     * keys are written into this file elsewhere.
     */
    public static boolean isOtsukaApp(Context context) {
        return getBoolean(context, "isOtsukaApp");
    }

    public static boolean isHomeHealthApp(Context context) {
        return getBoolean(context, "isHomeHealthApp");
    }

    public static boolean isHomeHealthCaApp(Context context) {
        return getBoolean(context, "isHomeHealthCaApp");
    }

    // ----- modules of the signed-in user -----

    public static void setLiveHelpFlag(Context context, boolean value) {
        putBoolean(context, "liveHelpFlag", value);
    }

    public static boolean getLiveHelpFlag(Context context) {
        return getBoolean(context, "liveHelpFlag");
    }

    public static void setChatBotEnabled(Context context, boolean value) {
        putBoolean(context, "chatBotEnabled", value);
    }

    public static boolean isChatBotEnabled(Context context) {
        return getBoolean(context, "chatBotEnabled");
    }

    public static void setTechSupportAvailable(Context context, boolean value) {
        putBoolean(context, "techSupportAvailable", value);
    }

    public static boolean isTechSupportAvailable(Context context) {
        return getBoolean(context, "techSupportAvailable");
    }

    // ----- sign-in screens -----

    public static void setSocialPopup(Context context, boolean value) {
        putBoolean(context, "socialPopupShown", value);
    }

    public static boolean isShowSocialPopup(Context context) {
        return getBoolean(context, "socialPopupShown");
    }

    public static void setExitDisclaimer(Context context, boolean value) {
        putBoolean(context, "exitDisclaimerAccepted", value);
    }

    public static boolean isExitDisclaimer(Context context) {
        return getBoolean(context, "exitDisclaimerAccepted");
    }

    /** True once the intro slides have been shown. */
    public static void setIntroSliderVisiblity(Context context, boolean value) {
        putBoolean(context, "introSliderShown", value);
    }

    public static boolean getIntroSliderVisiblity(Context context) {
        return getBoolean(context, "introSliderShown");
    }

    public static void setLatitude(Context context, String value) {
        // Latitude and longitude are kept as strings under separate keys, so a reader must parse
        // them and may find one set without the other.
        putString(context, "latitude", value);
    }

    public static void setLongitude(Context context, String value) {
        putString(context, "longitude", value);
    }

    // ----- units and sound -----

    /** "standard" (ft/in, lbs) or "metric" (cm, kg); "standard" until the user or server sets one. */
    public static void setUnitMeasurement(Context context, String value) {
        putString(context, "unitMeasurement", value);
    }

    public static String getUnitMeasurement(Context context) {
        // Any stored text is returned unchanged; only a missing key gives standard.
        return getPreferences(context).getString("unitMeasurement", "standard");
    }

    public static void setWeightUnit(Context context, String value) {
        // The weight unit is stored independently of unitMeasurement, and neither setter changes
        // the other.
        putString(context, "weightUnit", value);
    }

    /** Key of the chosen notification sound; "" is the default sound. */
    public static void setNotificationSound(Context context, String value) {
        putString(context, "notificationSound", value);
    }

    public static String getNotificationSound(Context context) {
        return getPreferences(context).getString("notificationSound", "");
    }

    // ----- guided session -----

    public static void setShowGuidedDashboardTile(Context context, boolean value) {
        putBoolean(context, "showGuidedDashboardTile", value);
    }

    public static boolean isShowGuidedDashboardTile(Context context) {
        return getBoolean(context, "showGuidedDashboardTile");
    }

    public static void setGuidedSessionCalling(Context context, boolean value) {
        putBoolean(context, "guidedSessionCalling", value);
    }

    public static void setCollectionhasHTModules(Context context, boolean value) {
        putBoolean(context, "collectionHasHTModules", value);
    }

    public static boolean isCollectionhasHTModules(Context context) {
        return getBoolean(context, "collectionHasHTModules");
    }

    // ----- push -----

    public static boolean isUrbanAirShipConfigured(Context context) {
        // There is no setter in this class, so this reads false until its key is written into this
        // file.
        return getBoolean(context, "urbanAirShipConfigured");
    }
}

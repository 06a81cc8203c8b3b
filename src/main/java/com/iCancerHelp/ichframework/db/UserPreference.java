/*
 * Saves the current user as one Gson JSON string in its own private preferences file and reads it
 * back, building a new Gson per call.
 */
package com.iCancerHelp.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.model.UserModel;

/**
 * The signed-in (or last) user, kept as Gson JSON in SharedPreferences. setUserData(null) forgets
 * the user; getUserData gives null when none is stored.
 */
public class UserPreference {

    private static final String PREF_NAME = "ich_user_pref";
    private static final String KEY_USER = "user_data";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static UserModel getUserData(Context context) {
        String json = preferences(context).getString(KEY_USER, null);
        // Each call builds a new UserModel, so changes to it are kept only after setUserData
        // writes it back.
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public static void setUserData(Context context, UserModel user) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(user));
        }
        // commit writes synchronously, so code that saves the user and then starts another screen
        // has the change on disk first.
        editor.commit();
    }
}

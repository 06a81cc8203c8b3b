package com.iCancerHelp.ichframework.Utills;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * App-wide events sent through LocalBroadcastManager; receivers register for the actions below
 * with LocalBroadcastManager.
 */
public class Utility {

    /** Extra "module_id" (int): the module the main screen should open. */
    public static final String ACTION_NAVIGATION_DRAWER = "com.selbevan.broadcasts.NavigationDrawerAction";
    /** Extra "required_state" (boolean): whether a required question is answered. */
    public static final String ACTION_REQUIRED_QUESTION_STATE = "com.selbevan.broadcasts.RequiredQuestionState";
    /** Extra "data" (String): the JSON of a SafePass socket event. */
    public static final String ACTION_SOCKET_SAFEPASS = "com.selbevan.broadcasts.SocketSafePass";
    /** Extra "data" (String): the JSON of a vital socket event. */
    public static final String ACTION_SOCKET_VITAL = "com.selbevan.broadcasts.SocketVital";
    /** Extra "data" (String): the JSON of a video lobby socket event, for the dashboard. */
    public static final String ACTION_VIDEO_LOBBY = "com.selbevan.broadcasts.VideoLobby";
    /** No extras: message counts changed. */
    public static final String ACTION_UPDATE_BADGE = "com.selbevan.broadcasts.UpdateBadge";

    public static final String EXTRA_MODULE_ID = "module_id";
    public static final String EXTRA_REQUIRED_STATE = "required_state";
    public static final String EXTRA_DATA = "data";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void navigationDrawerActionBroadcast(Context context, int moduleId) {
        send(context, new Intent(ACTION_NAVIGATION_DRAWER).putExtra(EXTRA_MODULE_ID, moduleId));
    }

    public static void requiredQuestionStateBroadcast(Context context, boolean requiredState) {
        send(context, new Intent(ACTION_REQUIRED_QUESTION_STATE).putExtra(EXTRA_REQUIRED_STATE, requiredState));
    }

    public static void sendSocketSafePassBraodcast(Context context, String data) {
        send(context, new Intent(ACTION_SOCKET_SAFEPASS).putExtra(EXTRA_DATA, data));
    }

    public static void sendSocketVitalBraodcast(Context context, String data) {
        send(context, new Intent(ACTION_SOCKET_VITAL).putExtra(EXTRA_DATA, data));
    }

    public static void sendVideoLobbySocketMsgToDashboard(Context context, String data) {
        send(context, new Intent(ACTION_VIDEO_LOBBY).putExtra(EXTRA_DATA, data));
    }

    public static void updateBadgeBroadcast(Context context) {
        send(context, new Intent(ACTION_UPDATE_BADGE));
    }
}

/*
 * Sends the directive dashboard GET through WebServiceV2 from a single shared instance. The
 * instance keeps the context passed to the first getInstance call until destroy clears it; the
 * next getInstance then builds a new one.
 */
package com.iCancerHelp.ichframework.network;

import android.content.Context;

/**
 * Dashboard requests.
 */
public class DashBoardWebService extends WebServiceV2 {

    private static DashBoardWebService instance;

    private DashBoardWebService(Context context) {
        super(context);
    }

    /**
     * Being synchronized, two threads racing here cannot build two instances.
     */
    public static synchronized DashBoardWebService getInstance(Context context) {
        if (instance == null) {
            instance = new DashBoardWebService(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** The user's directive dashboard: {"message": {"brandURL": ..., "cards": [...]}}. */
    public void getDirectiveDashBoardData(boolean showProgress, WebServiceCallback callback, String sessionToken, String userId) {
        get("dashboard/directive?userId=" + userId, sessionToken, callback);
    }
}

package com.iCancerHelp.ichframework.safepass;

import android.content.Context;

/**
 * Contact tracing's location updates for the SafePass app, bound to the main screen while it is
 * started. The location service itself is not part of this build, so binding only records the
 * screen that holds it.
 */
public class LocationHelper {

    private static LocationHelper instance;
    private Context boundTo;

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void bindService(Context context) {
        boundTo = context;
    }

    public void unbindService(Context context) {
        if (boundTo == context) {
            boundTo = null;
        }
    }
}

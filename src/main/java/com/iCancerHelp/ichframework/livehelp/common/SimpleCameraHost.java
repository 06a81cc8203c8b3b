package com.iCancerHelp.ichframework.livehelp.common;

import android.content.Context;

/**
 * The default camera host: the device's default camera settings.
 */
public class SimpleCameraHost implements CameraHost {

    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }
}

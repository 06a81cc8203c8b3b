package com.iCancerHelp.ichframework.livehelp.common;

/**
 * An activity that gives live help's video screens their camera host.
 */
public interface CameraHostProvider {
    CameraHost getCameraHost();
}

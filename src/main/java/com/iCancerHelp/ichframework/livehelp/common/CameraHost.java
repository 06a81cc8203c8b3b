package com.iCancerHelp.ichframework.livehelp.common;

/**
 * The camera settings that live help's video screens use.
 */
public interface CameraHost {
}

package com.iCancerHelp.ichframework.Utills;

/**
 * Which kind of app this build is; IchApp sets it at start.
 */
public class TabletConstants {

    public enum AppType {
        MOBILE_ICH_APP
    }

    public static AppType CURRENT_APP_TYPE;
}

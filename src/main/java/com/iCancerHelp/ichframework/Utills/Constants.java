package com.iCancerHelp.ichframework.Utills;

/**
 * App-wide settings. IchApp fills the server addresses and flags at start; ICHApplication's start
 * reads liveHelpFlag from the stored flag; the sign-in reply sets TIME_OUT.
 */
public class Constants {
    public static final String SUCCESS_KEY = "success";
    public static final String MESSAGE_KEY = "message";

    public static String BASE_URL;
    public static String URL_SOCKET;
    public static String SAFE_PASS_LOC_URL;
    public static String ENVIRONMENT;
    public static boolean isLogsAllowed;
    public static boolean isProduction;
    public static boolean liveHelpFlag;
    /** Idle time-out of the signed-in session, in minutes, as the sign-in reply gives it. */
    public static int TIME_OUT;
}

package com.selbevan.utils;

/**
 * App-wide values of the patient app.
 */
public class Utils {

    public static final String APPROVAL_CODE = "";
}

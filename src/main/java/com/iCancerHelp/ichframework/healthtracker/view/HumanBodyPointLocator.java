package com.iCancerHelp.ichframework.healthtracker.view;

import android.content.Context;

import java.util.Locale;

/**
 * Names the body parts of the body question by one key each.
 */
public class HumanBodyPointLocator {

    /**
     * The key of a body part name: lower case, words joined by '_' ("Left Arm" gives "left_arm").
     */
    public static String getBodyPartKey(String bodyPart, Context ctx) {
        return bodyPart == null ? "" : bodyPart.trim().toLowerCase(Locale.US).replaceAll("\\s+", "_");
    }
}

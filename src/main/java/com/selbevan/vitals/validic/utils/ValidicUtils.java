package com.selbevan.vitals.validic.utils;

/**
 * Passive collection of device readings (Validic). The vitals module, which starts it, is not in
 * this part of the app, so there is nothing running to switch off.
 */
public class ValidicUtils {

    public static void disablePassive() {
    }
}

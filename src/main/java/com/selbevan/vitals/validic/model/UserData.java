/*
 * Keeps one UserData, created on the first getInstance call under the class lock; callers read and
 * change its peripheral list directly, and removeRecentPeripheral empties it whole.
 */
package com.selbevan.vitals.validic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Validic data of the current user: the recently paired peripherals.
 */
public class UserData {

    private static UserData instance;
    private final List<String> recentPeripherals = new ArrayList<>();

    public static synchronized UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    public List<String> getRecentPeripherals() {
        return recentPeripherals;
    }

    public void removeRecentPeripheral() {
        recentPeripherals.clear();
    }
}

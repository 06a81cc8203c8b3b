package com.selbevan.MyProfile.careinterface;

/** Told when the invitation badge count may have changed. */
public interface CareBadgeUpdater {
    void updateBadge();
}

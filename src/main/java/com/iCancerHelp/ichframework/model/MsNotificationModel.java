package com.iCancerHelp.ichframework.model;

import java.io.Serializable;

/**
 * One notification of the user's notification settings.
 */
public class MsNotificationModel implements Serializable {

    private String name;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

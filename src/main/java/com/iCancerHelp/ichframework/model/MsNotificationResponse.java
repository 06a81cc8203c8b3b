package com.iCancerHelp.ichframework.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the notification settings request: the user's notifications in "message".
 */
public class MsNotificationResponse implements Serializable {

    private List<MsNotificationModel> message;

    public List<MsNotificationModel> getMessage() {
        return message;
    }
}

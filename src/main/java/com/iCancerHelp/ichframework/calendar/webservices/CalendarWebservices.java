/*
 * A lazily made singleton over WebServiceV2; destroy() clears it, so the next getInstance builds a
 * fresh one with the context it is given.
 */
package com.iCancerHelp.ichframework.calendar.webservices;

import android.content.Context;

import com.iCancerHelp.ichframework.network.WebServiceV2;

/**
 * Calendar requests.
 */
public class CalendarWebservices extends WebServiceV2 {

    private static CalendarWebservices instance;

    private CalendarWebservices(Context context) {
        super(context);
    }

    public static synchronized CalendarWebservices getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context reaches the constructor; later calls ignore theirs
            // until destroy().
            instance = new CalendarWebservices(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** The calendar's event types: {"message": {key: {"value", "active", "inactive"}}}. */
    public void getLookupType(String sessionToken, WebServiceCallback callback) {
        get("calendar/lookup/type", sessionToken, callback);
    }
}

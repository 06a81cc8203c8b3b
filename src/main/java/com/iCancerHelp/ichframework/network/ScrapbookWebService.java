/*
 * Fetches the user's scrapbook media with a GET through a single shared instance; the callback
 * gets the reply JSON, or null if the request fails.
 */
package com.iCancerHelp.ichframework.network;

import android.content.Context;

/**
 * The user's scrapbook media: {"success":1,"message":[{"type":...,"URL":...,"name":...}]}.
 */
public class ScrapbookWebService extends WebServiceV2 {

    private static ScrapbookWebService instance;

    private ScrapbookWebService(Context context) {
        super(context);
    }

    /**
     * There is no destroy here, so the first instance and its context stay for the life of the
     * process.
     */
    public static ScrapbookWebService getInstance(Context context) {
        if (instance == null) {
            instance = new ScrapbookWebService(context);
        }
        return instance;
    }

    public void getMedia(String sessionToken, WebServiceCallback callback) {
        get("scrapbook/media", sessionToken, callback);
    }
}

package com.iCancerHelp.ichframework.network;

import android.content.Context;

import com.iCancerHelp.ichframework.db.UserPreference;

import java.net.URLEncoder;

/**
 * Education and SafePass resource requests.
 */
public class EducationWebServiceV2 extends WebServiceV2 {

    private static EducationWebServiceV2 instance;

    private EducationWebServiceV2(Context context) {
        super(context);
    }

    public static synchronized EducationWebServiceV2 getInstance(Context context) {
        if (instance == null) {
            instance = new EducationWebServiceV2(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** The signed-in user's resources: {"message": {"resources": [...]}}. */
    public void getResources(boolean showProgress, WebServiceCallback callback) {
        get("education/resources", UserPreference.getUserData(context).getSessionToken(), callback);
    }

    /** The sub-menu tiles of the tile with this tag; the server counts the tile as opened. */
    public void getEducationSubMenuTiles(boolean showProgress, WebServiceCallback callback, String sessionToken, Context ctx, String tag) {
        try {
            get("education/submenu?tag=" + URLEncoder.encode(tag, "UTF-8"), sessionToken, callback);
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
    }
}

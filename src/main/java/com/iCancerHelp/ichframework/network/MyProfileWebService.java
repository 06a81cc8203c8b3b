/*
 * Profile screens call getData, putData or postData with a route and a session token. The request
 * goes through WebServiceV2, with the callback first wrapped by withLoader, which may show a
 * progress dialog and dismiss it when the reply arrives. Only one instance exists until destroy
 * clears it.
 */
package com.iCancerHelp.ichframework.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.selbevan.PatientApp.R;

import org.json.JSONObject;

import java.util.HashMap;

/** Requests of the profile screens; with showLoader a progress dialog shows until the reply. */
public class MyProfileWebService extends WebServiceV2 {
    private static MyProfileWebService instance;

    private MyProfileWebService(Context context) {
        super(context);
    }

    public static MyProfileWebService getInstance(Context context) {
        if (instance == null)
            instance = new MyProfileWebService(context);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void getData(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context, String route) {
        get(route, sessionToken, withLoader(showLoader, context, callback));
    }

    public void putData(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context,
                        String route, HashMap<String, Object> params) {
        // The parameter map becomes the JSON body, one key per map entry.
        put(route, sessionToken, new JSONObject(params), withLoader(showLoader, context, callback));
    }

    public void postData(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context,
                         String route, HashMap<String, Object> params) {
        post(route, sessionToken, new JSONObject(params), withLoader(showLoader, context, callback));
    }

    private WebServiceCallback withLoader(boolean showLoader, Context context, WebServiceCallback callback) {
        // A dialog needs an Activity window, so if showLoader is false or the context is not an
        // Activity, the callback is returned unchanged and no dialog appears.
        if (!showLoader || !(context instanceof Activity))
            return callback;
        // The dialog shows at once, before the request starts, so this must run on the main
        // thread.
        ProgressDialog dialog = ProgressDialog.show(context, null, context.getString(R.string.mp_loading));
        // WebServiceV2 posts this wrapper to the main thread; it dismisses the dialog before
        // passing on the response, even when that response is null.
        return response -> {
            dialog.dismiss();
            callback.onResponseRecieved(response);
        };
    }
}

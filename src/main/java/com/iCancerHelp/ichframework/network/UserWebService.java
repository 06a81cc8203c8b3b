/*
 * Builds JSON bodies for sign-in, social sign-in, registration, password changes and the
 * disclaimer lookup, then sends them through WebServiceV2 from one shared instance. Sign-in,
 * registration and disclaimer requests send a null token, so they carry no sessionToken header;
 * the password calls send the caller's token. If putting a value into a JSON body fails, the error
 * is swallowed and the body goes out as far as it was built. If URL encoding or parsing the
 * registration JSON fails, no request is sent, so the callback never runs.
 */
package com.iCancerHelp.ichframework.network;

import android.content.Context;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.RegistationModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Sign-in, registration, disclaimer and password requests of the user.
 */
public class UserWebService extends WebServiceV2 {

    private static UserWebService instance;

    private UserWebService(Context context) {
        super(context);
    }

    public static synchronized UserWebService getInstance(Context context) {
        if (instance == null) {
            instance = new UserWebService(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void doLogin(boolean showProgress, WebServiceCallback callback, String username, String password) {
        // No session exists yet, so the token is null.
        post("user/login", null, json("username", username, "password", password), callback);
    }

    public void doFBLogin(boolean showProgress, WebServiceCallback callback, String accessToken, Disclaimers disclaimers) {
        post("user/fblogin", null, withDisclaimers(json("accessToken", accessToken), disclaimers), callback);
    }

    public void doTwitterLogin(boolean showProgress, WebServiceCallback callback, String token, String secret,
                               String screenName, String twitterUserId, Disclaimers disclaimers) {
        JSONObject body = json("token", token, "secret", secret, "screenName", screenName, "twitterUserId", twitterUserId);
        post("user/twitterlogin", null, withDisclaimers(body, disclaimers), callback);
    }

    /** A social sign-in sends the disclaimers that the user has accepted, when there are any. */
    private static JSONObject withDisclaimers(JSONObject body, Disclaimers disclaimers) {
        try {
            // org.json's put with a null value removes the key, so with no disclaimers the body
            // has no "disclaimers" field. Otherwise Gson's output is parsed back, so the field
            // nests as an object and not as a string.
            body.put("disclaimers", disclaimers == null ? null : new JSONObject(new Gson().toJson(disclaimers)));
        } catch (JSONException ignored) {
        }
        return body;
    }

    public void getDisclaimers(boolean showProgress, WebServiceCallback callback, String affiliationCode) {
        // Encoding stops characters such as '&' or spaces from breaking the query. A null
        // affiliation code makes URLEncoder throw NullPointerException, which this catch does not
        // handle.
        try {
            get("user/disclaimers?affiliationCode=" + URLEncoder.encode(affiliationCode, "UTF-8"), null, callback);
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
    }

    public void doRegistration(boolean showProgress, WebServiceCallback callback, RegistationModel model) {
        try {
            // Gson leaves out null fields of the model by default, so unset fields are missing
            // from the body.
            post("user/register", null, new JSONObject(new Gson().toJson(model)), callback);
        } catch (JSONException ignored) {
        }
    }

    /** Changes an expired password: the current one must be given. */
    public void postResetPassword(boolean showProgress, WebServiceCallback callback, String currentPassword,
                                  String newPassword, String sessionToken) {
        // The POST form proves the user knows the old password; the PUT form below sends only the
        // new one.
        post("user/resetpassword", sessionToken, json("currentPassword", currentPassword, "newPassword", newPassword), callback);
    }

    /** Sets the new password that the account requires. */
    public void putResetPassword(boolean showProgress, WebServiceCallback callback, String newPassword, String sessionToken) {
        put("user/resetpassword", sessionToken, json("newPassword", newPassword), callback);
    }

    /**
     * The arguments alternate key and value: json("username", "a", "password", "b") gives
     * {"username":"a","password":"b"}. A null value removes that key, so it is left out. An odd
     * count throws ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
     */
    private static JSONObject json(String... keyValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return body;
    }
}

/*
 * Every request from the subclasses ends in request, through get, post or put. It runs on a shared
 * thread pool, opens an HttpURLConnection to Constants.BASE_URL plus the route, writes an optional
 * JSON body and reads the reply as a JSON object. On every path, success or any exception, the
 * callback is posted to the main thread exactly once, with the parsed reply or with null.
 */
package com.iCancerHelp.ichframework.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the web services: sends a JSON request to Constants.BASE_URL + route off the main
 * thread and hands the reply JSON, or null when the request fails, to the callback on the main
 * thread.
 */
public class WebServiceV2 {

    public interface WebServiceCallback {
        void onResponseRecieved(JSONObject response);
    }

    private static final String TAG = "WebServiceV2";
    /**
     * A cached pool makes or reuses a thread for each request, so concurrent requests do not queue
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Callbacks run on the main looper, so they can update views directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;

    protected WebServiceV2(Context context) {
        // Keeping only the application context stops a singleton subclass from holding on to the
        // activity it was first given.
        this.context = context.getApplicationContext();
    }

    protected void get(String route, String sessionToken, WebServiceCallback callback) {
        request("GET", route, sessionToken, null, callback);
    }

    protected void post(String route, String sessionToken, JSONObject body, WebServiceCallback callback) {
        request("POST", route, sessionToken, body, callback);
    }

    protected void put(String route, String sessionToken, JSONObject body, WebServiceCallback callback) {
        request("PUT", route, sessionToken, body, callback);
    }

    protected void request(final String method, final String route, final String sessionToken,
                           final JSONObject body, final WebServiceCallback callback) {
        EXECUTOR.execute(() -> {
            JSONObject reply = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_URL + route).openConnection();
                connection.setRequestMethod(method);
                // A connect timeout of 15 s or a read timeout of 30 s throws, and the callback
                // then gets null.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/json");
                // Without a token the header is left out entirely.
                if (sessionToken != null) {
                    connection.setRequestProperty("sessionToken", sessionToken);
                }
                if (body != null) {
                    // setDoOutput must be set before getOutputStream; GET passes a null body and
                    // skips this.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // For HTTP status 400 and above, getInputStream throws, so error replies reach the
                // callback as null rather than as their body.
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    // The reply must be a JSON object; a JSON array, an empty body or non-JSON
                    // text throws here and ends as null.
                    reply = new JSONObject(bytes.toString("UTF-8"));
                }
            } catch (Exception e) {
                // Malformed URLs, I/O errors and JSON errors are all caught here and only logged.
                LogUtils.LOGE(TAG, method + " " + route + ": " + e);
            }
            // reply is reassigned, so the lambda needs this final copy.
            final JSONObject response = reply;
            MAIN.post(() -> callback.onResponseRecieved(response));
        });
    }
}

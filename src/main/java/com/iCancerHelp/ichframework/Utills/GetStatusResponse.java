/*
 * Fetches the first URL's body as one JSON object in doInBackground; onPostExecute then turns it
 * into a tint on the ImageView. Any failure to fetch or parse yields null and so grey. The context
 * argument is not kept.
 */
package com.iCancerHelp.ichframework.Utills;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads the status page's components and colours the status indicator: green when every
 * component is operational, amber when one is not, grey (unknown) when the status cannot be read.
 */
public class GetStatusResponse extends AsyncTask<String, Void, JSONObject> {

    private final ImageView statusView;

    public GetStatusResponse(Context context, ImageView statusView) {
        this.statusView = statusView;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // throws and ends as null.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            LogUtils.LOGE("GetStatusResponse", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        int color = Color.GRAY;
        if (response != null) {
            color = Color.GREEN;
            JSONArray components = response.optJSONArray("components");
            // A reply without a components array stays green; once any component is not
            // operational, amber holds for the rest of the loop.
            for (int i = 0; components != null && i < components.length(); i++) {
                if (!"operational".equals(components.optJSONObject(i).optString("status"))) {
                    color = Color.rgb(255, 165, 0);
                }
            }
        }
        if (statusView != null) {
            statusView.setColorFilter(color);
        }
    }
}

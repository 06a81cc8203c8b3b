package com.selbevan.safepassdashboard.resource;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.iCancerHelp.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.PatientApp.R;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the content type of a resource's URL, then opens it: web pages in the app's
 * web view, anything else in the app that handles its type. When the server gives no type the
 * resource's own type is used.
 */
public class URLContentTypeAsyncTask extends AsyncTask<Void, Void, String> {

    private final Context ctx;
    private final String type;
    private final String title;
    private final String url;

    public URLContentTypeAsyncTask(Context ctx, String type, String title, String url) {
        this.ctx = ctx;
        this.type = type;
        this.title = title;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            String contentType = connection.getContentType();
            connection.disconnect();
            return contentType;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String contentType) {
        String mime = contentType == null ? type : contentType.split(";")[0].trim();
        Intent intent;
        if (mime != null && mime.contains("html")) {
            intent = new Intent(ctx, FullScreenWebViewActivity.class)
                    .putExtra(FullScreenWebViewActivity.INTENT_URL, url)
                    .putExtra(FullScreenWebViewActivity.INTENT_TITLE, title);
        } else {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mime);
        }
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, ctx.getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
        }
    }
}

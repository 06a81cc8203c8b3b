/*
 * Reads the title and URL from the launching intent, sets the title, and fills the screen with a
 * WebView created in code that loads the URL.
 */
package com.iCancerHelp.ichframework.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page at INTENT_URL over the whole screen, titled INTENT_TITLE.
 */
public class FullScreenWebViewActivity extends AppCompatActivity {

    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TITLE = "intent_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(INTENT_TITLE));
        WebView webView = new WebView(this);
        // With a WebViewClient set, links in the page load in this WebView instead of being handed
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }
}

/*
 * Shared sign-in behaviour for subclasses that set the protected views and fields. It opens a
 * status page, reads the active Facebook or Twitter session, saves its details in AppSharedPref's
 * open file and passes them to the listener set by setSocialNetworkListener. setApplicationTimeOut
 * installs one process-wide lifecycle callback. When the app returns from the background too late,
 * that callback drops the stored session token and restarts the sign-in task. showWebView shows
 * the exit disclaimer that leads to the app introduction.
 */
package com.iCancerHelp.ichframework.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.GetStatusResponse;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.LoginResponse;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONObject;

/**
 * Base of the sign-in screen: social sign-in, status indicator, time-outs and the exit disclaimer.
 */
public class BaseLoginActivity extends AppCompatActivity {

    /**
     * DisclaimerFragment uses FACEBOOK and TWITTER to pick which social sign-in to repeat; NORMAL
     * is the default.
     */
    public enum RegistrationType {NORMAL, FACEBOOK, TWITTER}

    /** Set when the app signed the user out after the idle time-out. */
    public static boolean idletimeOut;

    protected Context context;
    protected LinearLayout progressBarLayout;
    protected ImageView appStatusIv;
    protected LinearLayout appStatusLayout;
    protected boolean returnFromDashboard;
    protected boolean isLanchedByIncomingCallDialog;
    protected RegistrationType registrationType = RegistrationType.NORMAL;
    protected LoginResponse userData;
    protected Disclaimers disclaimers;
    private SocialNetworkListener socialNetworkListener;

    protected View.OnClickListener statusClickListner = v -> {
        Intent intent = new Intent(this, FullScreenWebViewActivity.class);
        intent.putExtra(FullScreenWebViewActivity.INTENT_URL, "https://status.example/");
        intent.putExtra(FullScreenWebViewActivity.INTENT_TITLE, getString(R.string.status));
        startActivity(intent);
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The idle time-out dialog is shown once, by the sign-in screen that the time-out opened.
        idletimeOut = false;
    }

    /**
     * Must be set before openFbSessionForRead or loginToTwitter finds a session, because both hand
     * the session straight to this listener.
     */
    protected void setSocialNetworkListener(SocialNetworkListener listener) {
        socialNetworkListener = listener;
    }

    /** The Twitter sign-in stand-in needs no consumer keys. */
    protected void initTwitterConfigs() {
    }

    protected void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /** Only the Otsuka app's footer links a privacy policy; this app has none to show. */
    protected void setPrivacyPolicyFooterView() {
    }

    protected void callStatusIndicatorWebservice() {
        new GetStatusResponse(this, appStatusIv).execute("https://status-api.example/api/v2/components.json");
    }

    /** Without the video module there is no live help; VoIP calling is not part of this build. */
    protected void stopLinphoneService() {
        Constants.liveHelpFlag = false;
    }

    /** Live help (video calls) is on when the user has the video module. */
    protected void initLinphoneServiceIfNeeded(JSONObject response) {
        // The value comes from the stored liveHelpFlag; the response argument is not consulted.
        Constants.liveHelpFlag = AppSharedPref.getLiveHelpFlag(this);
    }

    /** Signs the user out when the app comes back after more than this many minutes in the background. */
    protected void setApplicationTimeOut(int minutes) {
        // Unregistering first lets repeated calls replace the settings instead of adding a second
        // callback.
        getApplication().unregisterActivityLifecycleCallbacks(IDLE_TIME_OUT);
        // The long multiplier keeps large values from overflowing int; for example, 15 minutes
        // gives 900000 ms.
        IDLE_TIME_OUT.timeOutMillis = minutes * 60000L;
        // Counts the calling activity as already started, and a stoppedAt of 0 means the app has
        // not yet been in the background.
        IDLE_TIME_OUT.started = 1;
        IDLE_TIME_OUT.stoppedAt = 0;
        if (minutes > 0) {
            getApplication().registerActivityLifecycleCallbacks(IDLE_TIME_OUT);
        }
    }

    private static final IdleTimeOut IDLE_TIME_OUT = new IdleTimeOut();

    private static class IdleTimeOut implements Application.ActivityLifecycleCallbacks {
        long timeOutMillis, stoppedAt;
        int started;

        @Override
        public void onActivityStarted(Activity activity) {
            // started++ runs first in every call, so the count rises even when no time-out
            // happens. Example: with a 5 minute limit, stopped at 100000 ms and started at 450000
            // ms, the gap of 350000 exceeds 300000 and the user is signed out. A sign-in screen
            // coming up is exempt, so the restart cannot loop.
            if (started++ == 0 && stoppedAt > 0 && SystemClock.elapsedRealtime() - stoppedAt > timeOutMillis
                    && !(activity instanceof BaseLoginActivity)) {
                // Unregisters so the new task does not trigger it again; a later
                // setApplicationTimeOut call is needed to arm it.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                UserModel user = UserPreference.getUserData(activity);
                if (user != null) {
                    // Only the session token is cleared; the rest of the stored user stays for the
                    // sign-in screen.
                    user.setSessionToken(null);
                    UserPreference.setUserData(activity, user);
                }
                idletimeOut = true;
                // Starts whichever activity declares the action formed by the package name plus
                // .login; the flags clear the old task so Back cannot return to signed-in screens.
                activity.startActivity(new Intent(activity.getPackageName() + ".login")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the count falls to zero no activity is visible, so that moment is taken as the
            // start of background time.
            if (--started == 0) {
                stoppedAt = SystemClock.elapsedRealtime();
            }
        }

        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    protected void openPlayStore() {
        // A market link needs an app-store app to handle it; with none installed, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Shows the exit disclaimer; accepting it goes on to the app.
     */
    protected void showWebView(String text, String id) {
        Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(this);
        webView.loadData(text, "text/html", "UTF-8");
        Button accept = new Button(this);
        accept.setText(R.string.accept);
        accept.setOnClickListener(v -> {
            AppSharedPref.setExitDisclaimer(this, true);
            dialog.dismiss();
            startActivity(new Intent(this, AppIntroductionActivity.class));
            finish();
        });
        // Height 0 with weight 1 lets the web view take the space the button leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(accept);
        dialog.setContentView(layout);
        // Not cancelable, so only Accept closes it; accepting stores exitDisclaimerAccepted, then
        // opens the introduction and finishes this screen.
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void openFbSessionForRead(Disclaimers disclaimers) {
        this.disclaimers = disclaimers;
        // Needs an existing Facebook token; with none, the user sees a message and no flag is
        // saved and no callback runs.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            Toast.makeText(this, R.string.social_not_signed_in, Toast.LENGTH_SHORT).show();
            return;
        }
        // Writes through the shared handle, which an earlier AppSharedPref call must have opened.
        AppSharedPref.mSharedPreferences.edit().putBoolean("is_facebook_loggedin", true).apply();
        socialNetworkListener.fbSessionCallBack(accessToken.getToken());
    }

    protected void loginToTwitter(Disclaimers disclaimers) {
        this.disclaimers = disclaimers;
        TwitterSession session = TwitterSession.getActiveSession();
        if (session == null) {
            Toast.makeText(this, R.string.social_not_signed_in, Toast.LENGTH_SHORT).show();
            return;
        }
        // Token, secret, screen name and user id are saved in the same file before the listener
        // receives the same four values.
        AppSharedPref.mSharedPreferences.edit().putBoolean("is_twitter_loggedin", true)
                .putString("oauth_token", session.token).putString("oauth_token_secret", session.secret)
                .putString("twitter_screen_name", session.userName).putString("twitter_user_id", session.userId).apply();
        socialNetworkListener.twitterSessionCallBack(session.token, session.secret, session.userName, session.userId);
    }
}

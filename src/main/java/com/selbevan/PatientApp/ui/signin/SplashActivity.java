/*
 * Shows the splash layout, then after a fixed delay starts LoginActivity and finishes itself. When
 * the activity is not the task root, onCreate finishes at once, so reopening the app does not
 * stack a second splash over a running task. Otherwise it records device dimensions, sets
 * ICHApplication.isOrientationChange, and posts the delayed start on splashHandler. Orientation is
 * locked in onAttachedToWindow, landscape for tablets and portrait otherwise.
 */
package com.selbevan.PatientApp.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.MyCommunityUtils;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;

public class SplashActivity extends Activity {

    protected boolean _active = true;
    /**
     * Delay in milliseconds before LoginActivity starts: 5000 ms, which is five seconds.
     */
    protected int _splashTime = 5000;
    /** Runs the delayed start of LoginActivity; onDestroy drops it when the splash goes first. */
    private final Handler splashHandler = new Handler();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no layout is inflated and no delayed start is posted.
        if (!isTaskRoot()) {

            finish();
            return;
        }


        setContentView(R.layout.activity_splash);
        GetDeviceSize();
        ICHApplication.isOrientationChange = true;

        splashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                proceedToLoginActivity();

            }
        }, _splashTime);

    }

    private void proceedToLoginActivity() {
        // Saves this class's name under the "LinphoneLanucher" key before leaving.
        MyCommunityUtils.saveToSharedPref(SplashActivity.this, "LinphoneLanucher", this.getClass().getName());
        // With the flag set, the incoming intent's data is passed on to LoginActivity and a custom
        // transition is used. Otherwise a plain intent is built from the application context.
        if (Constants.liveHelpFlag == true) {
            Intent login = new Intent().setClass(SplashActivity.this, LoginActivity.class).setData(getIntent().getData());
            startActivity(login);
            overridePendingTransition(R.anim.slide_left_dialog, R.anim.fade_in);
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed; a press only clears _active and does not shorten the delay.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void GetDeviceSize() {
        MyCommunityUtils.CalculateDeviceDimensions(getWindowManager());
    }

}

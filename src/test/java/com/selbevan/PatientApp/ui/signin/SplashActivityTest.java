/*
 * Checks SplashActivity's timed hand-off to LoginActivity, its orientation on phones and tablets,
 * and the cases where it must start nothing. The main looper is advanced with idleFor, which moves
 * Robolectric's clock and runs the tasks that come due. peekNextStartedActivity leaves the started
 * intent in place and getNextStartedActivity removes it.
 */
package com.selbevan.PatientApp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.iCancerHelp.ichframework.Utills.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensLoginAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, splash.getRequestedOrientation());
        // After 4900 ms nothing has started, and after 100 ms more, at 5000 ms, the login screen
        // has started; so the delay is more than 4900 and at most 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashOpensNoLoginLater() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the activity is then fully torn down; even 6 seconds later no login
        // screen is started.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletSplashTurnsToLandscape() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, splash.getRequestedOrientation());
    }

    @Test
    public void splashClosesAtOnceWhenNotTaskRoot() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // The flag is set before create(), so onCreate already sees that the activity is not the
        // task root; it finishes at once and starts nothing.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.create().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void liveHelpPassesLaunchDataToLogin() {
        // liveHelpFlag is static, so the finally block resets it to keep other tests from seeing
        // true.
        Constants.liveHelpFlag = true;
        try {
            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.example/livehelp?room=7"));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The data URI of the launch intent is passed unchanged to the intent that opens the
            // login screen.
            assertEquals(launch.getData(), shadowOf(splash).getNextStartedActivity().getData());
        } finally {
            Constants.liveHelpFlag = false;
        }
    }
}

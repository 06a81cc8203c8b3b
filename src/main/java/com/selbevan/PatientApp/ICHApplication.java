package com.selbevan.PatientApp;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbevan.guided.session.model.GuidedSession;

/**
 * Base application: app-wide state (image loader, the guided session to show) and the services
 * the app sets up at start.
 */
public class ICHApplication extends Application {

    /** Id of the reminder notifications' channel, followed by the key of its sound. */
    public static final String REMINDER_CHANNEL = "reminders";
    /** Set by the launch screen once it has fixed the orientation. */
    public static boolean isOrientationChange;

    public ImageLoader imageLoader;
    private GuidedSession guidedSessionData;

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.liveHelpFlag = AppSharedPref.getLiveHelpFlag(this);
    }

    /**
     * The sign-in screen calls this when it shows. No background timer runs in this build (the
     * idle time-out of BaseLoginActivity watches the activities), so there is nothing to stop.
     */
    public void stopActivityTransitionTimer() {
    }

    public void setGuidedSessionData(GuidedSession session) {
        guidedSessionData = session;
    }

    public GuidedSession getGuidedSessionData() {
        return guidedSessionData;
    }

    /** The raw sound resource of a notification sound key; "Default" (and any other) the default one. */
    public static int returnSoundId(String soundName) {
        switch (soundName) {
            case "Alarm Clock": return R.raw.alarm_clock;
            case "Asian Rattle": return R.raw.asian_rattle;
            case "Beep1": return R.raw.beep1;
            case "Beep2": return R.raw.beep2;
            case "Coin Drop": return R.raw.coin_drop;
            case "Havana Shake": return R.raw.havana_shake;
            case "Rooster": return R.raw.rooster;
            case "Telephone": return R.raw.telephone;
            default: return R.raw.default_sound;
        }
    }

    /**
     * Gives reminder notifications the stored sound (AppSharedPref.getNotificationSound; "" the
     * system's default). A channel keeps the sound it was made with, so each sound has its own.
     */
    public void setCustomNotification() {
        String sound = AppSharedPref.getNotificationSound(this);
        Uri uri = sound.isEmpty() ? Settings.System.DEFAULT_NOTIFICATION_URI
                : Uri.parse("android.resource://" + getPackageName() + "/" + returnSoundId(sound));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(REMINDER_CHANNEL + sound,
                    getString(R.string.reminder_notifications), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(uri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /** Support chat (Zendesk) is not part of this build: there is nothing to configure. */
    public void configZendesk() {
    }

    /** Hook for services the app sets up after its configuration; none in this build. */
    public void setupDependency() {
    }

    /** Push (Airship) is not part of this build: nothing is registered. */
    public void initUrbanAirship() {
    }
}

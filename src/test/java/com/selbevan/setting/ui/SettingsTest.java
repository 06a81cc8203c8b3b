/*
 * Drives the app's settings screen end to end under Robolectric against the HTTP server that
 * StandInTest starts from its seed, signing in through the real sign-in screen each time. Each
 * test opens Settings from the drawer, taps rows of R.id.lv_settings and reads the fragment placed
 * in R.id.moduledetailslayout. Sound tests then watch three places for a choice: the checked row
 * of the sound list, the server store's user record and the app's shared preferences. Because
 * replies arrive on other threads, every check that depends on one goes through waitFor, which
 * idles the main looper until the condition holds.
 */
package com.selbevan.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.iCancerHelp.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.iCancerHelp.ichframework.model.MsNotificationModel;
import com.iCancerHelp.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandInTest;

/** The settings module (128) and its sound settings, opened from the drawer. */
public class SettingsTest extends StandInTest {

    @Before
    public void playableSounds() {
        // Any data source gets a 500 ms clip prepared with no delay, so the sound preview can be
        // prepared and played; the isPlaying check in soundChoiceIsLoadedPlayedStoredAndPosted
        // depends on it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private AppContainer openSettings(String username, String password) {
        AppContainer main = signInToMain(username, password);
        openModule(main, "Settings");
        return main;
    }

    private static Fragment section(AppContainer main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.moduledetailslayout);
    }

    private static void tap(ListView list, int row) {
        // The row view is built afresh from the adapter and its position doubles as the id, which
        // is enough for the list's item click listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // A condition that is already true idles the main looper just once, so work the click
        // posted runs before the caller reads the section.
        waitFor(() -> true);
    }

    /** Opens the Sounds row and waits for the saved sound's list. */
    private static ListView openSounds(AppContainer main, int row) {
        tap(main.findViewById(R.id.lv_settings), row);
        // The sound list's adapter is only set once the saved sound's reply has arrived, so
        // callers wait for it here before reading rows.
        ListView sounds = section(main).getView().findViewById(R.id.soundlist);
        waitFor(() -> sounds.getAdapter() != null);
        return sounds;
    }

    private static int checkedRow(ListView sounds) {
        int checked = -1;
        for (int i = 0; i < sounds.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter, so the result doesn't depend on which
            // rows the ListView has laid out.
            if (sounds.getAdapter().getView(i, null, sounds).findViewById(R.id.sound_checked).getVisibility() == View.VISIBLE) {
                checked = i;
            }
        }
        // Gives the last row whose check mark is visible, or -1 when none is.
        return checked;
    }

    private JsonObject user(int index) {
        // The store is reloaded from the seed before every test, so changes made through this
        // record don't carry into the next test; user(0) is the record the patient account's sound
        // choice writes to, as the waits in the sound tests show.
        return server.store.getAsJsonArray("users").get(index).getAsJsonObject();
    }

    private static PorterDuffColorFilter statusColor(AppContainer main) {
        ImageView status = main.findViewById(R.id.appStatusIv);
        // The filter stays null until the status reply has tinted the icon, so the caller gets the
        // tint that reply chose.
        waitFor(() -> status.getColorFilter() != null);
        return (PorterDuffColorFilter) status.getColorFilter();
    }

    @Test
    public void settingsShowSectionsStatusAndNotificationDetails() {
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        ListView list = main.findViewById(R.id.lv_settings);
        // The patient account sees six sections; the guided account in
        // sectionPositionsFollowTheLiveHelpFlag sees five.
        assertEquals(6, list.getAdapter().getCount());
        // Live help is shown before any row is tapped.
        assertTrue(section(main) instanceof LiveHelpSettingsFragment);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), statusColor(main));

        main.findViewById(R.id.appStatusLayout).performClick();
        // Tapping the status row starts a full-screen web page rather than filling the section;
        // the test builds that activity from the same intent to check what it loads.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("Status", page.getStringExtra(FullScreenWebViewActivity.INTENT_TITLE));
        FullScreenWebViewActivity web = Robolectric.buildActivity(FullScreenWebViewActivity.class, page).setup().get();
        // The web view is read as the first child of the activity's content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://status.example/", shadowOf(view).getLastLoadedUrl());

        tap(list, 1);
        // For this section the fragment's root view is itself the notifications list.
        ListView notifications = (ListView) section(main).getView();
        waitFor(() -> notifications.getAdapter() != null);
        tap(notifications, 0);
        // The details fragment is found by its class-name tag, and its arguments carry the tapped
        // model and the patient-settings flag.
        Fragment details = main.getSupportFragmentManager().findFragmentByTag(MsSettingsDetailsFragment.class.getName());
        assertEquals("Medication reminders", ((MsNotificationModel) details.getArguments().getSerializable("key_notification")).getName());
        assertTrue(details.getArguments().getBoolean("key_patient_settings"));
        assertEquals("Medication reminders: On", ((TextView) details.getView()).getText().toString());
    }

    @Test
    public void soundChoiceIsLoadedPlayedStoredAndPosted() {
        // The seed's third user is changed before anyone signs in; the patient's list below still
        // opens on row 7, as in the tests that leave the store alone.
        user(2).addProperty("ReminderSound", "Telephone");
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        ListView sounds = openSounds(main, 4);
        assertEquals(7, checkedRow(sounds));

        // Clicking the row view itself fires the row's own click listener, not the list's item
        // click.
        sounds.getAdapter().getView(3, null, sounds).performClick();
        // The choice is posted when the server store's record for the patient changes; rows 3 and
        // "Beep1" go together here.
        waitFor(() -> "Beep1".equals(user(0).get("ReminderSound").getAsString()));
        assertEquals(3, checkedRow(sounds));
        assertTrue(((SoundSettingFragment) section(main)).mMediaPlayer.isPlaying());
        assertEquals("Beep1", AppSharedPref.getNotificationSound(main));
        assertEquals("Sound updated successfully", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is named "reminders" plus the sound's name, and its sound URI ends with the
        // raw resource id of that sound.
        assertTrue(notifications.getNotificationChannel("remindersBeep1").getSound().toString().endsWith("/" + R.raw.beep1));

        AppContainer other = openSettings("guided@mail.example", "Guided123");
        // A second account, signed in within the same test, finds Sounds one row higher and its
        // own saved sound on row 8.
        assertEquals(8, checkedRow(openSounds(other, 3)));
    }

    @Test
    public void sectionPositionsFollowTheLiveHelpFlag() {
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        tap(main.findViewById(R.id.lv_settings), 3);
        assertTrue(section(main) instanceof LegalSettingFragment);
        tap(main.findViewById(R.id.lv_settings), 4);
        assertTrue(section(main) instanceof SoundSettingFragment);

        AppContainer other = openSettings("guided@mail.example", "Guided123");
        assertEquals(5, ((ListView) other.findViewById(R.id.lv_settings)).getAdapter().getCount());
        // Without live help, no section is shown until a row is tapped, and every row below it
        // moves up by one.
        assertNull(section(other));
        tap(other.findViewById(R.id.lv_settings), 3);
        assertTrue(section(other) instanceof SoundSettingFragment);
    }

    @Test
    public void defaultIsStoredAndSentAsEmptyAndCheckedOnLoad() {
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        ListView sounds = openSounds(main, 4);
        sounds.getAdapter().getView(0, null, sounds).performClick();
        // Choosing the first row posts an empty string, stores an empty string locally, and an
        // empty saved value checks row 0 again when the list reopens.
        waitFor(() -> "".equals(user(0).get("ReminderSound").getAsString()));
        assertEquals("", AppSharedPref.getNotificationSound(main));
        assertEquals(0, checkedRow(openSounds(main, 4)));
    }

    @Test
    public void soundListRedrawsOnlyOnChangeAndIsNotDoubledWhenItsViewReturns() {
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        ListView sounds = openSounds(main, 4);
        assertEquals(7, checkedRow(sounds));
        int[] redraws = {0};
        sounds.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        assertEquals(7, checkedRow(sounds));
        // Building rows in checkedRow must not notify observers; only a change of the checked
        // sound should.
        assertEquals(0, redraws[0]);

        Fragment soundSettings = section(main);
        main.getSupportFragmentManager().beginTransaction().detach(soundSettings).commitNow();
        // Detaching and attaching rebuilds the fragment's view while the fragment itself survives,
        // so its sound list is reloaded into the same fragment.
        main.getSupportFragmentManager().beginTransaction().attach(soundSettings).commitNow();
        ListView again = soundSettings.getView().findViewById(R.id.soundlist);
        waitFor(() -> again.getAdapter() != null);
        // Nine sounds (rows 0 to 8), not eighteen: the reload replaces the rows instead of
        // appending to the ones kept from before.
        assertEquals(9, again.getAdapter().getCount());
    }

    @Test
    public void soundReplyAfterLeavingIsDropped() {
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        ListView sounds = openSounds(main, 4);
        sounds.getAdapter().getView(3, null, sounds).performClick();
        // The section is removed before its reply can arrive, while the request is already under
        // way.
        main.getSupportFragmentManager().beginTransaction().remove(section(main)).commitNow();
        waitFor(() -> "Beep1".equals(user(0).get("ReminderSound").getAsString()));
        long end = System.currentTimeMillis() + 500;
        // Idling for another half second gives a late reply time to be handled before the toast is
        // checked.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNotEquals("Sound updated successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyWithoutSoundLeavesTheListEmpty() {
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        // The app keeps its signed-in token while the store's token changes, so requests after
        // this point no longer match this user.
        user(0).addProperty("sessionToken", "expired");
        tap(main.findViewById(R.id.lv_settings), 4);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // After a second of idling, a reply without a sound must not have set an adapter on the
        // list.
        assertNull(((ListView) section(main).getView().findViewById(R.id.soundlist)).getAdapter());
    }

    @Test
    public void failingStatusPageShowsItsIcon() {
        server.store.addProperty("status", "major_outage");
        AppContainer main = openSettings("patient@mail.example", "Secret123");
        // A status other than the seed's turns the icon from green to this orange tint.
        assertEquals(new PorterDuffColorFilter(Color.rgb(255, 165, 0), PorterDuff.Mode.SRC_ATOP), statusColor(main));
    }
}

/*
 * Checks audio playback in ScrapAudioViewFragment. Before each test the first stored user's
 * scrapbook gets one audio item and one image item, and ShadowMediaPlayer is given media info for
 * the audio URL so a player can load it. open signs in, opens the Scrapbook module, clicks a row
 * and returns the fragment from the scrapbook's child container; player reads the private
 * mMediaPlayer field by reflection, and tap clicks a view, then advances the main looper 100 ms so
 * posted updates run.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.selbevan.PatientApp.R;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import testsupport.StandInTest;

/** The scrapbook module (120) opens a media item in ScrapAudioViewFragment. */
public class ScrapbookTest extends StandInTest {

    private static final String AUDIO = "https://api.example/scrapbook/files/sound.wav";

    private AppContainer main;

    @Before
    public void twoMediaItems() {
        server.store.getAsJsonArray("users").get(0).getAsJsonObject().add("scrapbook", JsonParser.parseString(
                "[{\"type\":\"audio/wav\",\"URL\":\"" + AUDIO + "\",\"name\":\"Voice note\"},"
                        + "{\"type\":\"image\",\"URL\":\"https://api.example/scrapbook/files/photo.png\",\"name\":\"Photo\"}]"));
        // A duration of 4,000,000 ms, over an hour, makes the hour format reachable; the zero
        // preparation delay makes the player ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(4_000_000, 0));
    }

    /** Opens the scrapbook from the drawer and the item of this row. */
    private ScrapAudioViewFragment open(int row) {
        main = signInToMain("patient@mail.example", "Secret123");
        openModule(main, "Scrapbook");
        Fragment scrapbook = main.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = main.findViewById(R.id.scrapbook_list);
        waitFor(() -> list.getAdapter() != null);
        // Both stored items must be listed before a row is clicked.
        assertEquals(2, list.getAdapter().getCount());
        // Clicks with a view built by the adapter itself; position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> true);
        // The media fragment sits in the scrapbook fragment's child manager, not the activity's.
        return (ScrapAudioViewFragment) scrapbook.getChildFragmentManager().findFragmentById(R.id.scrapbook_media_container);
    }

    private static MediaPlayer player(ScrapAudioViewFragment audio) throws Exception {
        Field field = ScrapAudioViewFragment.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(audio);
    }

    private static void tap(ScrapAudioViewFragment audio, int id) {
        audio.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int background(ScrapAudioViewFragment audio) {
        // The drawable resource the background was created from, so tests compare drawable ids
        // rather than pixels.
        return shadowOf(audio.getView().findViewById(R.id.btnAudio).getBackground()).getCreatedFromResId();
    }

    @Test
    public void scrapbookItemPlays() throws Exception {
        ScrapAudioViewFragment audio = open(0);
        tap(audio, R.id.btnAudio);
        assertTrue(player(audio).isPlaying());
        // While playing, the button shows the pause icon, and the time still reads zero.
        assertEquals(R.drawable.scrapbook_new_icon_audio_pause, background(audio));
        assertEquals("00:00", ((TextView) audio.getView().findViewById(R.id.audioText)).getText().toString());
    }

    @Test
    public void playPauseAndResumeUseTheSamePlayer() throws Exception {
        ScrapAudioViewFragment audio = open(0);
        tap(audio, R.id.btnAudio);
        MediaPlayer player = player(audio);
        // The second tap pauses and the third resumes, and the field must still hold the same
        // player.
        tap(audio, R.id.btnAudio);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.scrapbook_new_icon_audio_play, background(audio));
        tap(audio, R.id.btnAudio);
        assertSame(player, player(audio));
        assertTrue(player.isPlaying());
    }

    @Test
    public void muteAndUnmute() throws Exception {
        ScrapAudioViewFragment audio = open(0);
        tap(audio, R.id.btnAudio);
        // Muting sets the volume to 0 and the mute icon; unmuting sets it back to 1 without
        // stopping playback.
        tap(audio, R.id.soundImage);
        assertEquals(0f, shadowOf(player(audio)).getLeftVolume(), 0);
        ImageView sound = audio.getView().findViewById(R.id.soundImage);
        assertEquals(R.drawable.scrapbook_new_icon_audio_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        tap(audio, R.id.soundImage);
        assertEquals(1f, shadowOf(player(audio)).getLeftVolume(), 0);
        assertTrue(player(audio).isPlaying());
    }

    @Test
    public void muteBeforePlayKeepsThePlayerSilent() throws Exception {
        ScrapAudioViewFragment audio = open(0);
        // Mute before any player exists; the player created by the later play must start at volume
        // 0.
        tap(audio, R.id.soundImage);
        tap(audio, R.id.btnAudio);
        assertTrue(player(audio).isPlaying());
        assertEquals(0f, shadowOf(player(audio)).getLeftVolume(), 0);
    }

    @Test
    public void timeTextBelowAndAboveOneHour() throws Exception {
        ScrapAudioViewFragment audio = open(0);
        tap(audio, R.id.btnAudio);
        TextView time = audio.getView().findViewById(R.id.audioText);
        // 125,000 ms is 2 minutes 5 seconds, shown as "02:05" without an hour part.
        player(audio).seekTo(125_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("02:05", time.getText().toString());
        // 3,725,000 ms is 1 hour 2 minutes 5 seconds, so an hour part appears: "01:02:05".
        player(audio).seekTo(3_725_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("01:02:05", time.getText().toString());
        // 93 matches 3,725,000 of the 4,000,000 ms duration as a whole percent, 93.125 cut down.
        assertEquals(93, ((SeekBar) audio.getView().findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void otherMediaOnlyToasts() throws Exception {
        ScrapAudioViewFragment audio = open(1);
        // The second item is an image, so play only toasts and no player is created.
        tap(audio, R.id.btnAudio);
        assertEquals("This media is not audio", ShadowToast.getTextOfLatestToast());
        assertNull(player(audio));
    }

    @Test
    public void playerIsReleasedWithTheView() throws Exception {
        ScrapAudioViewFragment audio = open(0);
        tap(audio, R.id.btnAudio);
        MediaPlayer player = player(audio);
        // commitNow removes the fragment synchronously, so its view is destroyed before the player
        // state is read.
        audio.getFragmentManager().beginTransaction().remove(audio).commitNow();
        // END is the state a released MediaPlayer enters, and the field is cleared along with it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(player(audio));
    }
}

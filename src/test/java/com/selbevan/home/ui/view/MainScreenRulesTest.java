/*
 * Checks rules of the main screen by driving one signed-in activity per test with the helpers of
 * MainScreenTest, and closing it after each test through that class's teardown. Socket tests call
 * newPatientId before opening the screen, register local broadcast listeners with listen, then
 * push events with relay and poll the listener lists with waitFor. Tablet cases run under the
 * sw600dp qualifiers, and resource cases commit the isSafePassApp preference before opening the
 * screen and wait for the list through MainScreenTest.resources.
 */
package com.selbevan.home.ui.view;

import static com.selbevan.home.ui.view.MainScreenTest.module;
import static com.selbevan.home.ui.view.MainScreenTest.openMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.healthtracker.HealthTrackerContainerFragment;
import com.iCancerHelp.ichframework.inbox.InboxModuleContainer;
import com.iCancerHelp.ichframework.navigation.header.AppHeader;
import com.iCancerHelp.ichframework.navigation.header.HeaderViewFragment;
import com.iCancerHelp.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.iCancerHelp.ichframework.safepass.LocationHelper;
import com.iCancerHelp.ichframework.socket.BadgeHelper;
import com.selbevan.PatientApp.R;
import com.selbevan.container.DashboardModuleContainer;
import com.selbevan.guided.session.GuidedActivity;
import com.selbevan.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.safepassdashboard.resource.DashboardResourceAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;
import testsupport.StandInTest;

/** Rules of the main screen: modules and headers, back, socket events, tablet slots, resources. */
public class MainScreenRulesTest extends StandInTest {

    /**
     * This class does not extend MainScreenTest, so that class's own teardown never runs here and
     * has to be called.
     */
    @After
    public void closeMainScreen() {
        // MainScreenTest keeps the opened activity in a static field, so a fresh instance still
        // pauses, stops and destroys the screen this test opened, taking its socket and receivers
        // with it.
        new MainScreenTest().closeMainScreen();
    }

    /** Sends an event to the user's sockets through the socket stand-in, again until one socket got it. */
    private static void relay(String userId, String event, String json) throws Exception {
        // A separate client under its own user id sends the relay request; it never joins the
        // target user's room itself.
        Socket sender = IO.socket("https://socket.example?userid=sender");
        sender.connect();
        try {
            // Retries because the screen's socket may not have joined the room yet; each try's
            // acknowledgement carries a count, and only a count above zero ends the loop.
            for (int tries = 0; ; tries++) {
                // A new future on every try, since a completed future keeps its first value and
                // would return the old zero.
                CompletableFuture<Object> delivered = new CompletableFuture<>();
                // Wraps the target user, the event name and the parsed payload; malformed json
                // makes the JSONObject constructor throw.
                JSONObject relay = new JSONObject().put("userid", userId).put("event", event).put("data", new JSONObject(json));
                sender.emit("relay", relay, (Ack) args -> delivered.complete(args[0]));
                // get throws a TimeoutException if no acknowledgement arrives within ten seconds,
                // which fails the test.
                if (((Number) delivered.get(10, TimeUnit.SECONDS)).intValue() > 0) {
                    return;
                }
                // Fails on the try numbered 100, so there are at most 101 sends and 100 pauses of
                // 100 ms, about ten seconds of waiting.
                assertTrue("no socket of " + userId, tries < 100);
                Thread.sleep(100);
            }
        } finally {
            // Closed in finally so the sender is dropped even when an assertion or timeout throws.
            sender.close();
        }
    }

    /** Gives the patient a new id, so that only this test's main screen is in the socket room of that id. */
    private String newPatientId() {
        // And a new connection pool, which the sockets of earlier tests' main screens do not hold up.
        OkHttpClient client = new OkHttpClient();
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(client);
        io.socket.engineio.client.Socket.setDefaultOkHttpWebSocketFactory(client);
        // The nanoTime suffix gives each call a distinct id, so relays to it reach only the socket
        // of the screen opened afterwards.
        String id = "u1-" + System.nanoTime();
        // Overwrites the first stored user's id; this has to happen before openMainScreen, as in
        // every caller here, so the screen signs in under the new id.
        server.store.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("id", id);
        return id;
    }

    /** The "data" extras of the local broadcasts with this action. */
    private static List<String> listen(Context context, String action) {
        // Filled on the main thread as broadcasts arrive; tests read it only through waitFor
        // conditions or after them.
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // String.valueOf turns a missing extra into the text "null" rather than a null
                // element.
                received.add(String.valueOf(intent.getStringExtra(Utility.EXTRA_DATA)));
            }
        }, new IntentFilter(action));
        return received;
    }

    @Test
    public void notSignedInSendsTheLoginIntent() {
        // Only create is driven, with no sign-in before it; the activity is expected to start the
        // login action and finish itself.
        AppContainer main = Robolectric.buildActivity(AppContainer.class).create().get();
        assertEquals(main.getPackageName() + ".login", shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void moduleIdsOpenTheirContainerAndHeader() {
        // Each drawer selection is followed by idling the main looper so its fragment transactions
        // and header swap are done before the assertions.
        AppContainer main = openMainScreen();
        main.onNavigationDrawerItemSelected(108);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("header") instanceof MedicalSummaryHeaderViewFragment);
        assertTrue(module(main) instanceof MedicalSummaryContainerFragment);

        main.onNavigationDrawerItemSelected(102);
        shadowOf(main.getMainLooper()).idle();
        Object header = main.getSupportFragmentManager().findFragmentByTag("header");
        assertTrue(header instanceof HeaderViewFragment && !(header instanceof MedicalSummaryHeaderViewFragment));
        assertTrue(module(main) instanceof HealthTrackerContainerFragment);

        main.onNavigationDrawerItemSelected(151);
        shadowOf(main.getMainLooper()).idle();
        // Id 151 starts GuidedActivity instead of swapping fragments: the drawer is locked closed
        // and the previous module stays in the container.
        assertEquals(GuidedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(main.findViewById(R.id.navigation_drawer)));
        assertTrue(module(main) instanceof HealthTrackerContainerFragment);

        // No idling here: the first dashboard's card fragment stays in the activity with a detached
        // container, and Robolectric would run its exit animation forever once the reply comes.
        main.onNavigationDrawerItemSelected(98);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("header") instanceof AppHeader);
        assertTrue(module(main) instanceof DashboardModuleContainer);
    }

    @Test
    public void stoppedMainScreenWithoutContactTracingKeepsNoLocationBinding() throws Exception {
        AppContainer main = openMainScreen();
        closeMainScreen();

        // Reads the private boundTo field by reflection; null after the stop means the helper
        // holds no location binding.
        Field boundTo = LocationHelper.class.getDeclaredField("boundTo");
        boundTo.setAccessible(true);
        // closeMainScreen has already cleared the shared field, so the @After call that follows
        // does nothing.
        assertNull(boundTo.get(LocationHelper.getInstance(main)));
    }

    @Test
    public void waitingGuidedSessionOpensGuidedActivity() {
        AppContainer main = openMainScreen("guided@mail.example", "Guided123");
        // The guided start can come after the first idle, so the test peeks, which leaves the
        // intent in place, until one appears and only then takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(GuidedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnPhoneReturnsToDashboardThenFinishes() {
        AppContainer main = openMainScreen();
        main.onNavigationDrawerItemSelected(102);
        shadowOf(main.getMainLooper()).idle();
        // The first back press is expected to return to the dashboard module, not to finish.
        main.onBackPressed();
        // Runs the back press's transaction at once so module reads the new fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(module(main) instanceof DashboardModuleContainer);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void backOnTabletIgnoredInGuidedSessionAndFinishesOnDashboard() {
        AppContainer main = openMainScreen();
        // No idling between calls: on a tablet, back during the guided session is ignored, while
        // back on the dashboard finishes.
        main.onNavigationDrawerItemSelected(151);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onNavigationDrawerItemSelected(98);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void socketMessagesCountPerSenderAndSendBadgeBroadcast() throws Exception {
        // Must precede openMainScreen so the screen's socket joins the fresh room.
        String id = newPatientId();
        AppContainer main = openMainScreen();
        // Opens the module that the later cast expects to be an InboxModuleContainer, so its badge
        // view exists.
        main.onNavigationDrawerItemSelected(114);
        List<String> badges = listen(main, Utility.ACTION_UPDATE_BADGE);
        BadgeHelper counts = BadgeHelper.newInstance();
        // Counts are compared with values read before the relays rather than with fixed numbers,
        // so counts left from earlier state do not matter.
        int beforeA = counts.getMsgCount("dr-a");
        int beforeB = counts.getMsgCount("dr-b");

        relay(id, "message", "{\"from\": \"dr-a\"}");
        relay(id, "message", "{\"from\": \"dr-b\"}");
        // One badge broadcast is expected per message, so two messages give two broadcasts.
        waitFor(() -> badges.size() == 2);

        assertEquals(beforeA + 1, counts.getMsgCount("dr-a"));
        assertEquals(beforeB + 1, counts.getMsgCount("dr-b"));
        TextView badge = ((InboxModuleContainer) module(main)).getView().findViewById(R.id.module_badge);
        // The badge shows the total over all senders, read after both increments.
        assertEquals(String.valueOf(counts.getTotalMsgCount()), badge.getText().toString());
    }

    @Test
    public void socketEventsBecomeBroadcastsAndLobbyNeedsAnOp() throws Exception {
        String id = newPatientId();
        AppContainer main = openMainScreen();
        List<String> vitals = listen(main, Utility.ACTION_SOCKET_VITAL);
        List<String> lobby = listen(main, Utility.ACTION_VIDEO_LOBBY);

        // Three events: one vital and two lobby events, only the second of which has an op field.
        relay(id, "vital", "{\"bp\": \"120/80\"}");
        relay(id, "videolobby", "{\"state\": \"waiting\"}");
        relay(id, "videolobby", "{\"op\": \"join\"}");
        // Only one lobby broadcast is expected out of the two lobby events; the next assertions
        // check it is the one carrying op.
        waitFor(() -> vitals.size() == 1 && lobby.size() == 1);

        assertEquals("120/80", new JSONObject(vitals.get(0)).getString("bp"));
        assertEquals("join", new JSONObject(lobby.get(0)).getString("op"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletSlotsDropUnknownKeysSortAndStopAtSix() {
        JsonArray modules = new JsonArray();
        for (String key : new String[]{"timeline", "settings", "unknown", "vitals", "healthcheck", "inbox", "calendar", "nutrition", "education"}) {
            // Every entry is a dashboard tile except timeline; the key unknown is one the screen
            // is expected to drop.
            modules.add(JsonParser.parseString("{\"key\": \"" + key + "\", \"name\": \"" + key + "\", \"dashboardTile\": " + !key.equals("timeline") + "}"));
        }
        // Replaces the first user's module list before the screen opens, so sign-in sees these
        // nine entries.
        server.store.getAsJsonArray("users").get(0).getAsJsonObject().add("modules", modules);
        AppContainer main = openMainScreen();
        shadowOf(main.getMainLooper()).idle();

        // More entries remain after dropping timeline and unknown than there are slots; the
        // expected six tags rise in order and the rest are cut off.
        assertEquals("[102, 104, 110, 112, 114, 116]", MainScreenTest.slotTags(main));
    }

    @Test
    public void resourceLeafWithBlankUrlToasts() {
        JsonObject leaf = server.store.getAsJsonArray("resources").get(0).getAsJsonObject();
        // A whitespace-only URL counts as blank here, so the click must toast instead of starting
        // a viewer.
        leaf.addProperty("contentURL", "  ");
        // commit writes synchronously, so the flag is set before the screen reads it on opening.
        AppSharedPref.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isSafePassApp", true).commit();
        AppContainer main = openMainScreen();
        MainScreenTest.resources(main).getChildAt(0).findViewById(R.id.container).performClick();

        assertEquals(main.getString(R.string.unable_to_display_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recycledResourceRowWithoutImageShowsNoPicture() {
        AppSharedPref.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isSafePassApp", true).commit();
        RecyclerView list = MainScreenTest.resources(openMainScreen());
        DashboardResourceAdapter.ViewHolder row = (DashboardResourceAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // Puts a stale picture on the row to see whether binding another item clears it.
        row.img.setImageDrawable(new ColorDrawable(Color.RED));

        ((DashboardResourceAdapter) list.getAdapter()).onBindViewHolder(row, 1);

        assertEquals("Testing sites", row.title.getText().toString());
        // The second resource has no image, so the stale drawable must be removed rather than
        // kept.
        assertNull(row.img.getDrawable());
    }
}

/*
 * Supplies the main-screen helpers that MainScreenRulesTest also uses, and checks the drawer,
 * dashboard, tablet slots and SafePass resources. openMainScreen signs in through the inherited
 * signInToMain, idles the main looper and keeps the activity in a static field; closeMainScreen,
 * run after each test here and called from MainScreenRulesTest, pauses, stops and destroys it.
 * slotTags, resources and module read state back from a live activity: the moduleTag argument of
 * each of the six slot fragments, the resource list once two rows have arrived, and the fragment
 * in the main container.
 */
package com.selbevan.home.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.navigation.header.AppHeader;
import com.iCancerHelp.ichframework.navigation.header.HeaderViewFragment;
import com.selbevan.PatientApp.R;
import com.selbevan.home.ui.model.DashboardPlaceHolderFragment;
import com.selbevan.safepassdashboard.resource.SafePassResourceActivity;
import com.selbevan.timeline.TimelineMainActivity;
import com.selbevan.vitals.VitalCoreContainerFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import testsupport.StandInTest;

/** The main screen, the dashboard, the tablet slots and the SafePass resources. */
public class MainScreenTest extends StandInTest {

    /**
     * Static so other test classes reach the same screen; only the most recently opened activity
     * is tracked, so opening a second overwrites the first reference.
     */
    private static AppContainer main;

    static AppContainer openMainScreen() {
        return openMainScreen("patient@mail.example", "Secret123");
    }

    static AppContainer openMainScreen(String username, String password) {
        main = signInToMain(username, password);
        // Runs posted main-thread work so the first fragments are in place before callers look.
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** Ends the test's main screen, so that its socket and receivers are gone before the next test. */
    @After
    public void closeMainScreen() {
        // The null check makes a second call do nothing, as when a test closed the screen itself
        // before the @After.
        if (main != null) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // Pause, stop, then destroy, in the order the framework ends an activity, so teardown
            // code in each step runs.
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnStop(main);
            instrumentation.callActivityOnDestroy(main);
            main = null;
        }
    }

    /** The module tags of the six tablet dashboard slots, in slot order. */
    static String slotTags(AppContainer main) {
        // Slot ids listed in slot order, which sets the order of the returned tags.
        int[] slots = {R.id.firstFragmentLayout, R.id.secondFragmentLayout, R.id.thirdFragmentLayout,
                R.id.fourthFragmentLayout, R.id.fifthFragmentLayout, R.id.sixthFragmentLayout};
        int[] tags = new int[6];
        for (int i = 0; i < 6; i++) {
            // A slot without a fragment or without arguments throws here; a missing moduleTag key
            // reads as 0.
            tags[i] = main.getSupportFragmentManager().findFragmentById(slots[i]).getArguments().getInt("moduleTag");
        }
        // Arrays.toString gives the bracketed, comma-separated text the tests compare with.
        return Arrays.toString(tags);
    }

    /** The SafePass resources list once its reply is shown. */
    static RecyclerView resources(AppContainer main) {
        // Waits for both the view and exactly two items, the count the stored resources give.
        waitFor(() -> main.findViewById(R.id.recycleview) != null
                && ((RecyclerView) main.findViewById(R.id.recycleview)).getAdapter().getItemCount() == 2);
        // Lets a further second of main-thread work run so rows are laid out before callers read
        // children.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.findViewById(R.id.recycleview);
    }

    static Fragment module(AppContainer main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerOpensModuleWithItsHeader() {
        AppContainer main = openMainScreen();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("header") instanceof AppHeader);
        // The right-hand drawer must not be GONE on the opened screen.
        assertTrue(main.findViewById(R.id.navigation_drawer_right).getVisibility() != View.GONE);
        UserModel user = UserPreference.getUserData(main);
        user.setFullName("Pat Renamed");
        UserPreference.setUserData(main, user);
        // Advances the looper eight seconds so delayed refreshes can pick up the renamed user.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("Pat Renamed", ((TextView) main.findViewById(R.id.profile_name)).getText().toString());

        openModule(main, "Vitals");

        assertTrue(module(main) instanceof VitalCoreContainerFragment);
        HeaderViewFragment header = (HeaderViewFragment) main.getSupportFragmentManager().findFragmentByTag("header");
        assertEquals("Vitals", ((TextView) header.getView().findViewById(R.id.header_title)).getText().toString());
        // Unlike during a guided session, the drawer stays unlocked while an ordinary module is
        // shown.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(main.findViewById(R.id.navigation_drawer)));
    }

    @Test
    public void dashboardShowsCardsLogoNameTimelineAndChatBot() {
        // The lookup list is static and survives earlier tests, so it is cleared first to let
        // waitFor detect a fresh load.
        DashboardPlaceHolderFragment.calendarTypeLookupList = null;
        AppContainer main = openMainScreen();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DashboardPlaceHolderFragment.TAG) != null
                && DashboardPlaceHolderFragment.calendarTypeLookupList != null);
        shadowOf(main.getMainLooper()).idle();

        LinearLayout cards = main.findViewById(R.id.dashboard_cards);
        assertEquals("Take your evening medication", ((TextView) cards.getChildAt(0)).getText().toString());
        assertEquals("https://api.example/brand/logo.png", UserPreference.getUserData(main).getBrandUrl());
        assertEquals("Pat Ient", ((TextView) main.findViewById(R.id.caretaker_tv)).getText().toString());
        assertEquals(Arrays.asList("Appointment", "Lab test"), DashboardPlaceHolderFragment.calendarTypeLookupList);

        // Changes the stored card title so a reload shows up as new text.
        server.store.getAsJsonObject("dashboard").getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("title", "Walk 20 minutes");
        UserModel user = UserPreference.getUserData(main);
        user.setFullName("Pat Renamed");
        UserPreference.setUserData(main, user);
        // An ordinary, not local, broadcast that is expected to reload the cards and the shown
        // name.
        main.sendBroadcast(new Intent("com.selbevan.broadcasts.ChangeUsernameFragment"));
        waitFor(() -> ((TextView) cards.getChildAt(0)).getText().toString().equals("Walk 20 minutes"));
        assertEquals("Pat Renamed", ((TextView) main.findViewById(R.id.caretaker_tv)).getText().toString());

        main.findViewById(R.id.bot_fab_iv).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bot_pop_over).getVisibility());
        main.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.bot_pop_over).getVisibility());

        main.findViewById(R.id.imgHitTimeLinePhone).performClick();
        assertEquals(TimelineMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletDashboardFillsSlotsThatOpenTheirModule() {
        AppContainer main = openMainScreen();
        shadowOf(main.getMainLooper()).idle();

        // Default slot order when the stored modules are left as they are.
        assertEquals("[102, 104, 120, 124, 126, 128]", slotTags(main));

        // Clicking the second slot's view is expected to open the vitals module in the container.
        main.getSupportFragmentManager().findFragmentById(R.id.secondFragmentLayout).getView().performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(module(main) instanceof VitalCoreContainerFragment);
    }

    @Test
    public void safePassResourcesOpenLeafContentAndSubMenus() {
        // commit writes synchronously, so the flag is set before the screen opens.
        AppSharedPref.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isSafePassApp", true).commit();
        AppContainer main = openMainScreen();
        RecyclerView list = resources(main);

        // The first resource is a leaf: it opens its content URL with ACTION_VIEW.
        list.getChildAt(0).findViewById(R.id.container).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent content = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, content.getAction());
        assertEquals("https://api.example/content/handwashing", content.getDataString());
        // The view is recorded after the click, so the test waits for the store to gain the
        // tileViews entry.
        waitFor(() -> server.store.has("tileViews"));
        assertEquals("wecare_resources_r1", server.store.getAsJsonArray("tileViews").get(0).getAsString());

        // The second resource has children, so it opens SafePassResourceActivity with its id and
        // titles.
        list.getChildAt(1).findViewById(R.id.container).performClick();
        Intent subMenu = shadowOf(main).getNextStartedActivity();
        assertEquals(SafePassResourceActivity.class.getName(), subMenu.getComponent().getClassName());
        assertEquals("r2", subMenu.getStringExtra("id"));
        assertEquals(Arrays.asList("Testing sites"), subMenu.getStringArrayListExtra("titleList"));
    }
}

package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * Base of the tests that talk to the API stand-in: starts it with stubs/seed.json (a test may
 * change server.store or call ApiServer.start with its own seed) and idles the main looper until a
 * reply has done its work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected ApiServer server;

    @Before
    public void startStandIn() {
        // The preferences of the previous test's application must not leak into this one.
        AppSharedPref.mSharedPreferences = null;
        // Nor the receivers of its screens: LocalBroadcastManager keeps them in a static instance.
        try {
            java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server = ApiServer.start("stubs/seed.json");
    }

    /**
     * Signs in through the sign-in screen (intro slides seen) and starts the main screen it opens.
     * Returns once the dashboard fills R.id.module_frag, as a user sees it before using the drawer: a
     * drawer tap handled in the same pass as the dashboard's reply removes module_frag under it.
     */
    protected static AppContainer signInToMain(String username, String password) {
        AppSharedPref.setIntroSliderVisiblity(RuntimeEnvironment.getApplication(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(username);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        AppContainer main = Robolectric.buildActivity(AppContainer.class, startedScreen(login)).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.module_frag) != null);
        return main;
    }

    /**
     * The next screen of the app that the given activity starts, once the replies have arrived. Takes
     * every queued intent (the location permission request too), whichever landed first, so that none
     * is left for a later look at the queue.
     */
    protected static Intent startedScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = takeScreen(activity)) != null);
        return next[0];
    }

    /** Takes every intent queued so far and gives the screen of the app among them, or null. */
    protected static Intent takeScreen(Activity activity) {
        Intent screen = null;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            screen = intent.getComponent() != null ? intent : screen;
        }
        return screen;
    }

    /** Taps the left drawer's row of the module with this name. */
    protected static void openModule(AppContainer main, String name) {
        LinearLayout rows = main.findViewById(R.id.drawer_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

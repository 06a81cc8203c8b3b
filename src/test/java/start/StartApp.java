package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selbevan.PatientApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;

import standin.api.ApiServer;
import standin.socket.SocketServer;

/**
 * The start: runs the app from the manifest's launcher activity under Robolectric with the
 * stand-ins up, prints the texts each reached screen shows and saves it as target/screen-N.png.
 * Run with: mvn -q -Pstart test. With -Dstart.user=... -Dstart.password=... it signs in on the
 * sign-in screen; -Dstart.taps=A,B taps the views showing the texts (or described as) A, then B
 * (a button, "Menu", a drawer row; "Back" presses back, "Wait" waits for a reply), each followed
 * by the screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screens;
    private final ArrayDeque<Activity> open = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        ApiServer.start("stubs/seed.json");
        SocketServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selbevan.tablet_android_chf", "com.selbevan.PatientApp.ui.signin.SplashActivity");
        Activity activity = show(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity = show(shadowOf(activity).getNextStartedActivity());
        String user = System.getProperty("start.user");
        if (user != null) {
            ((EditText) activity.findViewById(R.id.userName)).setText(user);
            ((EditText) activity.findViewById(R.id.passwordText)).setText(System.getProperty("start.password", ""));
            activity.findViewById(R.id.loginButton).performClick();
            activity = follow(activity);
        }
        for (String text : System.getProperty("start.taps", "").split(",")) {
            View view = text.isEmpty() ? null : find(activity.getWindow().getDecorView(), text);
            if (text.equals("Wait")) {
                System.out.println("== wait");
                activity = follow(activity);
            } else if (text.equals("Back")) {
                System.out.println("== back");
                activity.onBackPressed();
                activity = follow(activity);
            } else if (view != null) {
                System.out.println("== tap \"" + text + "\"");
                tap(view);
                activity = follow(activity);
            } else if (!text.isEmpty()) {
                System.out.println("== nothing shows \"" + text + "\"");
            }
        }
    }

    /**
     * Waits for the screen the last action opens and shows it; when none opens, shows the current
     * one again, or the one below it when the current one has finished.
     */
    private Activity follow(Activity current) throws Exception {
        View root = current.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(frame); // a frame, so that animations such as the drawer's slide run on
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return show(next);
            }
        }
        while (current.isFinishing() && open.size() > 1) {
            open.pop();
            current = open.peek();
        }
        return print(current);
    }

    private Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (!open.isEmpty() && open.peek().isFinishing()) {
            open.pop();
        }
        open.push(activity);
        return print(activity);
    }

    private Activity print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + (++screens) + ": " + name);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + screens + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
        return activity;
    }

    /** Clicks the view, its nearest clickable ancestor, or the list row that holds it. */
    private void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    private View find(View view, String text) {
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.equals(String.valueOf(view.getContentDescription()))) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

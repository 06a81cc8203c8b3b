package com.selbevan.MyProfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.home.ui.view.AppContainer;

import org.robolectric.Robolectric;

import testsupport.StandInTest;

/** Signs in through the login screen, opens module 126 and a profile section, as a user does. */
public abstract class ProfileTestBase extends StandInTest {

    protected JsonObject patient() {
        return server.store.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    protected AppContainer startProfileModule() {
        AppContainer app = signInToMain("patient@mail.example", "Secret123");
        openModule(app, "My Profile");
        waitFor(() -> app.findViewById(R.id.lv_my_profile_menu) != null);
        return app;
    }

    /** Taps a row of the profile menu: phones open the section in MyProfileContainerActivity. */
    protected FragmentActivity openSection(int row) {
        AppContainer app = startProfileModule();
        click(app.findViewById(R.id.lv_my_profile_menu), row);
        if (shadowOf(app).peekNextStartedActivity() == null)
            return app;
        return Robolectric.buildActivity(MyProfileContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    protected static void click(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> true);
    }

    /** The badge of a row of a profile list, or null when it is hidden. */
    protected static String badge(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        View badge = view.findViewById(R.id.tv_row_badge);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : null;
    }

    protected static Fragment child(Fragment parent, int containerId) {
        return parent.getChildFragmentManager().findFragmentById(containerId);
    }

    /** The top screen in fl_my_profile_container: the activity's on phones, the menu's on tablets. */
    protected static Fragment shown(FragmentActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        if (top == null) {
            Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            top = menu.getChildFragmentManager().findFragmentById(R.id.fl_my_profile_container);
        }
        return top;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

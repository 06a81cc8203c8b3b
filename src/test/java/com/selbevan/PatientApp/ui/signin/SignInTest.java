/*
 * Drives LoginActivity under Robolectric through password sign-in, Facebook sign-in, forgot
 * password, registration and the intro slides. The static helpers type into fields, press buttons,
 * tick every disclaimer and read the class of the screen an activity started. The tests then
 * compare the stored UserModel, shared-preference flags, toasts and fragment state with the JSON
 * store that `server` holds. Some tests edit that store before the activity starts so that its
 * replies take a given branch, and some read it afterwards to see what the app posted back.
 */
package com.selbevan.PatientApp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;
import com.selbevan.PatientApp.R;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandInTest;

/** Sign-in, social sign-in, forgot password, registration and intro slides. */
public class SignInTest extends StandInTest {

    @After
    public void signOutOfSocialNetworks() {
        // AccessToken keeps its current token statically, so without this the token set in the
        // Facebook test would still be present when a later test builds a LoginActivity.
        AccessToken.setCurrentAccessToken(null);
    }

    static LoginActivity startLogin() {
        // setup() runs the full create, start and resume sequence, so the views exist and are
        // attached before any click is performed on them.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The view found under id must be an EditText; any other view type throws ClassCastException,
     * and an id missing from root gives a NullPointerException.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void signIn(LoginActivity login, String username, String password) {
        // Both fields are looked up from the window's decor view, so the ids only need to be
        // somewhere in the activity's layout.
        type(login.getWindow().getDecorView(), R.id.userName, username);
        type(login.getWindow().getDecorView(), R.id.passwordText, password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** The next screen of the app that the given activity starts, once the replies have arrived. */
    static String nextScreen(Activity activity) {
        // Only explicit intents work here; an intent without a component would make getComponent()
        // return null and throw.
        return startedScreen(activity).getComponent().getClassName();
    }

    /** True when the activity started no screen of the app (the permission request is not one). */
    static boolean startedNoScreen(Activity activity) {
        return takeScreen(activity) == null;
    }

    /** Checks every disclaimer of the shown disclaimer screen and accepts them. */
    static void acceptDisclaimers(LoginActivity login) {
        // The disclaimer fragment appears only after the app's request has been answered, so its
        // tag is polled first; without the wait, getView() would be called on null.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("Disclaimer") != null);
        View view = login.getSupportFragmentManager().findFragmentByTag("Disclaimer").getView();
        LinearLayout list = view.findViewById(R.id.ll_disclaimers);
        // Every child of ll_disclaimers is cast to CheckBox and ticked before accept is pressed;
        // any child of another type in that layout throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            ((CheckBox) list.getChildAt(i)).setChecked(true);
        }
        view.findViewById(R.id.btn_accept).performClick();
    }

    @Test
    public void signInStoresUserAndModuleFlagsAndOpensIntroSlides() {
        LoginActivity login = startLogin();
        signIn(login, "patient@mail.example", "Secret123");

        // A first sign-in of this user leads to the intro slides rather than the main screen.
        assertEquals(AppIntroductionActivity.class.getName(), nextScreen(login));
        assertEquals(login.getString(R.string.login_successfull), ShadowToast.getTextOfLatestToast());
        UserModel user = UserPreference.getUserData(login);
        assertEquals("token-patient", user.getSessionToken());
        assertEquals("patient@mail.example", user.getUsername());
        assertTrue(AppSharedPref.getLiveHelpFlag(login));
        assertTrue(AppSharedPref.isChatBotEnabled(login));
        assertTrue(AppSharedPref.isTechSupportAvailable(login));
        // TIME_OUT is a static field, and the test expects the sign-in reply to leave it at 30.
        assertEquals(30, Constants.TIME_OUT);
        assertEquals("standard", AppSharedPref.getUnitMeasurement(login));
    }

    @Test
    public void facebookSignInAsksFirstThenSignsIn() {
        // The first user in the store is edited in place before the activity starts, so the
        // sign-in reply carries the terms flag and the disclaimers listed under the "none"
        // affiliation.
        JsonObject user = server.store.getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("showTermsOfServiceDisclaimer", true);
        user.add("disclaimers", server.store.getAsJsonObject("affiliations").get("none"));
        // A current token is already in place, so pressing the Facebook icon proceeds with
        // "fb-token-patient" and no Facebook login screen is opened.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-patient"));
        LoginActivity login = startLogin();
        login.findViewById(R.id.iv_login_fb).performClick();
        // The latest dialog is the terms of service prompt; accepting it leads on to the
        // disclaimer fragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        acceptDisclaimers(login);

        assertEquals(AppIntroductionActivity.class.getName(), nextScreen(login));
        // The flag in the store is now false, which shows that the acceptance was posted back to
        // the server.
        assertFalse(user.get("showTermsOfServiceDisclaimer").getAsBoolean());
        assertTrue(AppSharedPref.isShowSocialPopup(login));
        assertEquals("token-patient", UserPreference.getUserData(login).getSessionToken());
    }

    @Test
    public void forgotPasswordOpensInContainerAndBackRestoresForm() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.forgotPassText).performClick();
        // Runs the pending fragment transaction, so the container holds the new fragment before it
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof ForgotPasswordFragment);
        assertEquals(View.GONE, login.loginView.getVisibility());

        // Back pops the forgot-password fragment and makes loginView visible again; the looper is
        // then idled so the pop completes before the container is checked.
        login.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(login.getSupportFragmentManager().findFragmentById(R.id.fm_container));
        assertEquals(View.VISIBLE, login.loginView.getVisibility());
    }

    @Test
    public void registrationAcceptsDisclaimersRegistersAndSignsIn() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.createAccountText).performClick();
        ShadowLooper.idleMainLooper();
        View form = login.getSupportFragmentManager().findFragmentByTag("Registration").getView();
        // The phone number is typed in a formatted style; the stored username checked below shows
        // the normalised form, for example "(555) 987-6543" becomes the digits 5559876543 with
        // "+1" in front, giving "+15559876543".
        type(form, R.id.userNameEt, "(555) 987-6543");
        type(form, R.id.regPassword, "Newpass123");
        type(form, R.id.regConfirmPassword, "Newpass123");
        type(form, R.id.regFirstName, "Ann");
        type(form, R.id.regLastName, "Lee");
        form.findViewById(R.id.rb_female).performClick();
        form.findViewById(R.id.buttonRegister).performClick();
        acceptDisclaimers(login);

        assertEquals(AppIntroductionActivity.class.getName(), nextScreen(login));
        assertEquals("+15559876543", UserPreference.getUserData(login).getUsername());
        assertNotNull(UserPreference.getUserData(login).getSessionToken());
        // The new account is the third entry of the store's users array, index 2, so the store
        // holds two users before registration.
        assertEquals("Female", server.store.getAsJsonArray("users").get(2).getAsJsonObject().get("sex").getAsString());
    }

    @Test
    public void introSlidesShowOnceThenMainScreen() {
        LoginActivity login = startLogin();
        signIn(login, "patient@mail.example", "Secret123");
        // Consumes the intent that started the intro screen, so the next intent checked is the one
        // started by intro.
        nextScreen(login);
        AppIntroductionActivity intro = Robolectric.buildActivity(AppIntroductionActivity.class).setup().get();
        ImageView slide = intro.findViewById(R.id.iv_slide);
        assertEquals(R.drawable.custom_slider_01, shadowOf(slide.getDrawable()).getCreatedFromResId());
        // Before each of the four Next presses no activity has started; only after the fourth
        // press does the main screen open.
        for (int i = 0; i < 4; i++) {
            assertNull(shadowOf(intro).peekNextStartedActivity());
            intro.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(AppContainer.class.getName(), nextScreen(intro));

        // A second sign-in after the slides have been seen goes straight to AppContainer, so the
        // slides are shown only once.
        LoginActivity again = startLogin();
        signIn(again, "patient@mail.example", "Secret123");
        assertEquals(AppContainer.class.getName(), nextScreen(again));
    }
}

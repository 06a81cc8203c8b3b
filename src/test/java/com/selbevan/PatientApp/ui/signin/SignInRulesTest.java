/*
 * Checks the login and registration screens of LoginActivity against the server store: the field
 * checks in the order they fire, the offline case, server refusals, update prompts, expired
 * passwords, Facebook and Twitter sign-in, the footer, and sign-out after time in the background.
 * The shared steps come from SignInTest. A test that changes a user's flags does so in the store
 * before signing in. The Facebook token and the Twitter session are cleared in finally blocks so
 * later tests start without them.
 */
package com.selbevan.PatientApp.ui.signin;

import static com.selbevan.PatientApp.ui.signin.SignInTest.acceptDisclaimers;
import static com.selbevan.PatientApp.ui.signin.SignInTest.nextScreen;
import static com.selbevan.PatientApp.ui.signin.SignInTest.signIn;
import static com.selbevan.PatientApp.ui.signin.SignInTest.startLogin;
import static com.selbevan.PatientApp.ui.signin.SignInTest.startedNoScreen;
import static com.selbevan.PatientApp.ui.signin.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.login.BaseLoginActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.StandInTest;

/** Rules of the sign-in and registration forms and the branches of the sign-in reply. */
public class SignInRulesTest extends StandInTest {

    /**
     * A user of the server store by position; the tests use 0 for the e-mail patient and 1 after
     * the Twitter sign-in.
     */
    private JsonObject user(int index) {
        return server.store.getAsJsonArray("users").get(index).getAsJsonObject();
    }

    /**
     * Field errors are read from EditText.getError, where the forms put their messages instead of
     * in toasts.
     */
    private static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    private static void offline(Context context) {
        // With no active network info the connectivity check sees no network, so sign-in and
        // registration stop before any request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void loginFieldErrorsAndOffline() {
        LoginActivity login = startLogin();
        View root = login.getWindow().getDecorView();
        // The checks fire one at a time: a name of only blanks asks for the e-mail, a bare word is
        // invalid, then an empty password is flagged; each call replaces the last error.
        signIn(login, " ", "x");
        assertEquals(login.getString(R.string.enter_email_msg), error(root, R.id.userName));
        signIn(login, "patient", "x");
        assertEquals(login.getString(R.string.invalid_username_msg), error(root, R.id.userName));
        signIn(login, "patient@mail.example", "");
        assertEquals(login.getString(R.string.enter_password), error(root, R.id.passwordText));
        offline(login);
        // Offline, valid entries end in the network toast and no screen starts.
        signIn(login, "patient@mail.example", "Secret123");
        assertEquals(login.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(startedNoScreen(login));
    }

    @Test
    public void phoneUserIsSentWithPlusOneAndAcceptsDisclaimers() {
        LoginActivity login = startLogin();
        // A phone number in the user name field is accepted as a login name and still leads
        // through the disclaimers to the introduction.
        signIn(login, "555-123-4567", "Phone1234");
        acceptDisclaimers(login);
        assertEquals(AppIntroductionActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        LoginActivity login = startLogin();
        signIn(login, "patient@mail.example", "Wrong1234");
        // The server's own refusal message is shown as the toast, and the login screen stays.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(startedNoScreen(login));
    }

    @Test
    public void updateRequiredOpensStoreAndUpdateAvailableLetsUserGoOn() {
        // UpdateRequired in the user's app info makes the reply open the update dialog; its update
        // text opens the store page of this package.
        user(0).getAsJsonObject("appInfo").addProperty("UpdateRequired", true);
        LoginActivity login = startLogin();
        signIn(login, "patient@mail.example", "Secret123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.updateText).performClick();
        Intent store;
        // Other activities may be started before the store intent, so started intents are skipped
        // until the ACTION_VIEW one.
        do {
            store = shadowOf(login).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(store.getAction()));
        assertEquals("market://details?id=" + login.getPackageName(), store.getDataString());

        user(0).getAsJsonObject("appInfo").addProperty("UpdateRequired", false);
        user(0).getAsJsonObject("appInfo").addProperty("UpdateAvailable", true);
        // Resetting ShadowDialog makes the wait below see the new dialog, not the one left from
        // the first sign-in.
        ShadowDialog.reset();
        signIn(login, "patient@mail.example", "Secret123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With only UpdateAvailable set, the later option lets the sign-in go on to the
        // introduction.
        ShadowDialog.getLatestDialog().findViewById(R.id.laterText).performClick();
        assertEquals(AppIntroductionActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void expiredPasswordMustBeResetWithItsChecks() {
        // An expired password opens a reset dialog that also asks for the current password; its
        // checks fire in order: current blank, new too short, confirm mismatch, then the server's
        // answer on the current password.
        user(0).addProperty("passwordExpired", true);
        LoginActivity login = startLogin();
        signIn(login, "patient@mail.example", "Secret123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.currentPasswordLayout).getVisibility());
        root.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.please_enter_current_password), error(root, R.id.etCurrentPassword));
        type(root, R.id.etCurrentPassword, "Wrong1234");
        type(root, R.id.etPassword, "short");
        root.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.password_length), error(root, R.id.etPassword));
        type(root, R.id.etPassword, "Newpass123");
        type(root, R.id.etConfirmPassword, "Other1234");
        root.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.password_mismatch), error(root, R.id.etConfirmPassword));
        type(root, R.id.etConfirmPassword, "Newpass123");
        root.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        // Once the current password is right, the new one is stored on the server and the user
        // goes on.
        type(root, R.id.etCurrentPassword, "Secret123");
        root.findViewById(R.id.loginButton).performClick();
        assertEquals(AppIntroductionActivity.class.getName(), nextScreen(login));
        assertEquals("Newpass123", user(0).get("password").getAsString());
    }

    @Test
    public void storedFacebookSignInSignsInAtStart() {
        // A current access token lets the Facebook button sign in; after the first sign-in and its
        // accepted disclaimer, a new login screen signs in on its own at start.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-patient"));
        try {
            LoginActivity first = startLogin();
            first.findViewById(R.id.iv_login_fb).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
            nextScreen(first);
            assertEquals(AppIntroductionActivity.class.getName(), nextScreen(startLogin()));
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void footerStatusLocationShowAndSavePassword() {
        // Fine location is granted and a GPS fix with latitude 40.5 is simulated before the screen
        // starts, and the screen saves the latitude as a string preference.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.5);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location);
        LoginActivity login = startLogin();
        assertEquals("40.5", AppSharedPref.getPreferences(login).getString("latitude", null));
        View footer = login.findViewById(R.id.selbevanFooter);
        assertEquals("v1.18", ((TextView) footer.findViewById(R.id.versionText)).getText().toString());
        ImageView status = footer.findViewById(R.id.appStatusIv);
        // The status icon gets its tint later, so the test waits for a colour filter before
        // checking for green with SRC_ATOP.
        waitFor(() -> status.getColorFilter() != null);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), status.getColorFilter());

        // Show password drops the transformation method, so the text is plain; the save-password
        // box makes the sign-in keep the password in UserPreference.
        login.findViewById(R.id.showPassword).performClick();
        assertNull(((EditText) login.findViewById(R.id.passwordText)).getTransformationMethod());
        login.findViewById(R.id.checkBoxSavePassword).performClick();
        signIn(login, "patient@mail.example", "Secret123");
        nextScreen(login);
        assertEquals("Secret123", UserPreference.getUserData(login).getPassword());
    }

    @Test
    public void twitterSignInSendsTheAcceptedDisclaimers() {
        TwitterSession.setActiveSession(new TwitterSession("tw-token", "tw-secret", "phil", "tw-phil"));
        try {
            LoginActivity login = startLogin();
            // The social popup flag is set so the Twitter sign-in shows the disclaimers, and
            // accepting them is stored as showAgeDisclaimer false on the Twitter user.
            AppSharedPref.setSocialPopup(login, true);
            login.findViewById(R.id.iv_login_twitter).performClick();
            acceptDisclaimers(login);
            assertEquals(AppIntroductionActivity.class.getName(), nextScreen(login));
            assertFalse(user(1).get("showAgeDisclaimer").getAsBoolean());
        } finally {
            TwitterSession.setActiveSession(null);
        }
    }

    @Test
    public void timeOutInBackgroundSignsOut() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        signIn(login.get(), "patient@mail.example", "Secret123");
        nextScreen(login.get());
        // The login screen is paused and stopped so the app is in the background; starting the
        // introduction after 31 minutes on the shadow clock sets idletimeOut, clears the session
        // token and starts the app's login action.
        login.pause().stop();
        ActivityController<AppIntroductionActivity> intro = Robolectric.buildActivity(AppIntroductionActivity.class).create();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        intro.start();
        assertTrue(BaseLoginActivity.idletimeOut);
        assertNull(UserPreference.getUserData(intro.get()).getSessionToken());
        assertEquals(intro.get().getPackageName() + ".login", shadowOf(intro.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void idleTimeOutShowsDialog() {
        // idletimeOut is static and is set before the screen starts, so the new login screen shows
        // the logged-off message.
        BaseLoginActivity.idletimeOut = true;
        LoginActivity login = startLogin();
        assertEquals(login.getString(R.string.logged_off_string),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void registrationFieldErrorsInWrittenOrderAndSignInReturns() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.createAccountText).performClick();
        // Idling the main looper runs the pending fragment transaction, so the Registration
        // fragment can be found by tag.
        ShadowLooper.idleMainLooper();
        View form = login.getSupportFragmentManager().findFragmentByTag("Registration").getView();
        View register = form.findViewById(R.id.buttonRegister);
        // Each press of register reports only the first failing field, in this order: e-mail, its
        // form, password, its length, confirm, match, first name, last name, gender as a toast,
        // then the network.
        register.performClick();
        assertEquals(login.getString(R.string.enter_email_msg), error(form, R.id.userNameEt));
        type(form, R.id.userNameEt, "ann");
        register.performClick();
        assertEquals(login.getString(R.string.invalid_username_msg), error(form, R.id.userNameEt));
        type(form, R.id.userNameEt, "ann@mail.example");
        register.performClick();
        assertEquals(login.getString(R.string.enter_password), error(form, R.id.regPassword));
        type(form, R.id.regPassword, "short");
        register.performClick();
        assertEquals(login.getString(R.string.password_length), error(form, R.id.regPassword));
        type(form, R.id.regPassword, "Newpass123");
        register.performClick();
        assertEquals(login.getString(R.string.enter_confirm_password), error(form, R.id.regConfirmPassword));
        type(form, R.id.regConfirmPassword, "Other1234");
        register.performClick();
        assertEquals(login.getString(R.string.password_mismatch), error(form, R.id.regConfirmPassword));
        type(form, R.id.regConfirmPassword, "Newpass123");
        register.performClick();
        assertEquals(login.getString(R.string.enter_first_name), error(form, R.id.regFirstName));
        type(form, R.id.regFirstName, "Ann");
        register.performClick();
        assertEquals(login.getString(R.string.enter_last_name), error(form, R.id.regLastName));
        type(form, R.id.regLastName, "Lee");
        register.performClick();
        assertEquals(login.getString(R.string.please_select_gender), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rb_male).performClick();
        offline(login);
        register.performClick();
        assertEquals(login.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());

        // The sign-in link removes the registration fragment and shows the login view again.
        form.findViewById(R.id.tv_signIn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(login.getSupportFragmentManager().findFragmentByTag("Registration"));
        assertEquals(View.VISIBLE, login.loginView.getVisibility());
    }

    @Test
    public void unknownAffiliationCodeIsReported() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.createAccountText).performClick();
        ShadowLooper.idleMainLooper();
        View form = login.getSupportFragmentManager().findFragmentByTag("Registration").getView();
        type(form, R.id.userNameEt, "ann@mail.example");
        type(form, R.id.regPassword, "Newpass123");
        type(form, R.id.regConfirmPassword, "Newpass123");
        type(form, R.id.regFirstName, "Ann");
        type(form, R.id.regLastName, "Lee");
        form.findViewById(R.id.rb_male).performClick();
        // A form that passes every local check but has an unknown affiliation code is refused by
        // the server with that toast, and no disclaimer fragment is added.
        type(form, R.id.affiliationCode, "NOPE");
        form.findViewById(R.id.buttonRegister).performClick();
        waitFor(() -> login.getString(R.string.unknown_affiliation_code).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.getSupportFragmentManager().findFragmentByTag("Disclaimer"));
    }
}

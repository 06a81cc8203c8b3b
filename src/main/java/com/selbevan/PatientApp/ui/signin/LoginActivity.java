/*
 * Runs the sign-in screen: a user signs in with a username and password or through Facebook or
 * Twitter, and is then routed through app-update, password-reset and disclaimer steps before
 * reaching the next screen. Every login callback hands the server's JSON to parseLoginData.
 * parseLoginData fills the inherited userData field, stores module, timeout and unit settings, and
 * then picks a required-update dialog, an optional-update dialog, an expired-password dialog or
 * proceedToLogin. proceedToLogin saves the user model and decides between the exit disclaimer, the
 * disclaimer fragment, a forced password change or callNextScreen. userData, userJsonData,
 * isAllDisclaimerAccepted and the two update flags are shared across these steps, and getAppInfo
 * must set the flags before they are checked.
 */
package com.selbevan.PatientApp.ui.signin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.GPSTracker;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.login.BaseLoginActivity;
import com.iCancerHelp.ichframework.login.DisclaimerFragment;
import com.iCancerHelp.ichframework.login.SocialNetworkListener;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.LoginResponse;
import com.iCancerHelp.ichframework.model.Modules;
import com.iCancerHelp.ichframework.model.RegistationModel;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.UIController;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.vitals.validic.model.UserData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description The User can enter the userName or password to login the
 *              application.
 */

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, SocialNetworkListener, DisclaimerFragment.DisclaimerCallBack {

    /**
     * Request code that getLocation passes with the location permission request;
     * onRequestPermissionsResult matches it to fetch or clear the stored coordinates.
     */
    private final int PERMISSION_REQUEST_CODE = 45;
    private static final String TAG = "LoginActivity";
    /**
     * Its checked state decides whether the typed password is kept in the stored UserModel. It is
     * applied when the box is clicked, again after every successful login response, and after a
     * successful password reset.
     */
    private CheckBox savePassword;
    private EditText password, userName;
    private TextView forgotPassword, createAccount, login;

    private ImageView loginWithFB, loginWithTwiteer;
    public LinearLayout loginView;
    /**
     * Raw successful login response, kept by parseLoginData so that callDashBoard can hand it to
     * the reset-password dialog once the disclaimers are accepted.
     */
    private JSONObject userJsonData;

    /**
     * Set only by callDashBoard. Once it is true, proceedToLogin no longer checks the age, terms
     * and HIPAA disclaimers and goes straight to the password-change check.
     */
    private boolean isAllDisclaimerAccepted;
    /**
     * Both update flags are written by getAppInfo from the login response; parseLoginData checks
     * the required flag before the available one.
     */
    private boolean appUpdateAvailable;
    private boolean appUpdateRequired;
    boolean isLoggedIn, isFbLoggedIn;
    /**
     * False means the password field masks its input; the show/hide toggle in getControls flips
     * it.
     */
    private boolean isShowPassword = false;

    /**
     * setContentView must come before getControls, which looks up every view.
     * setSocialNetworkListener must come before any social login so that the base class reports
     * sessions back here. getLocation may open the permission prompt while the rest of the setup
     * continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register);
        setSocialNetworkListener(this);
        Utils.isOnline(this);
        context = this;
        initTwitterConfigs();
        getLocation();
        getControls();
        // Replaces the main thread's StrictMode policy with one that permits every operation, for
        // the rest of the process.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        //----- Check if Twitter is already logged in-----//
        isLoggedIn = AppSharedPref.mSharedPreferences.getBoolean("is_twitter_loggedin", false);
        // A stored Twitter session is resent to the server with its saved token, secret, screen
        // name, user id and disclaimers, and the reply goes to twitterLoginCallback. The Facebook
        // flag is cleared first, and it is read only afterwards, so when Twitter is flagged the
        // Facebook auto-login below never runs.
        if (isLoggedIn) {
            SharedPreferences.Editor editor = AppSharedPref.mSharedPreferences.edit();
            editor.putBoolean("is_facebook_loggedin", false);
            editor.commit();
            String accessToken = AppSharedPref.mSharedPreferences.getString("oauth_token", "");
            String tokenSecrete = AppSharedPref.mSharedPreferences.getString("oauth_token_secret", "");
            String screenName = AppSharedPref.mSharedPreferences.getString("twitter_screen_name", "");
            String twitterUserId = AppSharedPref.mSharedPreferences.getString("twitter_user_id", "");
            UserWebService.getInstance(LoginActivity.this).doTwitterLogin(false, twitterLoginCallback, accessToken, tokenSecrete, screenName, twitterUserId, UserPreference.getUserData(context).getDisclaimers());
        }

        //----- Check if FaceBook is already logged in-----//
        isFbLoggedIn = AppSharedPref.mSharedPreferences.getBoolean("is_facebook_loggedin", false);
        // Facebook auto-login runs only when the SDK still holds a current access token. Without
        // one, nothing is sent and the plain form stays on screen.
        if (isFbLoggedIn) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                SharedPreferences.Editor editor = AppSharedPref.mSharedPreferences.edit();
                editor.putBoolean("is_twitter_loggedin", false);
                editor.commit();
                UserWebService.getInstance(LoginActivity.this).doFBLogin(false, fbLoginCallback, accessToken.getToken(), UserPreference.getUserData(context).getDisclaimers());
            }
        }

        // Tells the application to stop its activity transition timer once this screen is created.
        ICHApplication application = (ICHApplication) getApplication();
        application.stopActivityTransitionTimer();

        // idletimeOut is inherited state; when it is set, the idle-timeout dialog is shown over
        // the login form.
        if (idletimeOut) {
            Utils.showCustomDialog(this, getString(R.string.idle_timeout), getString(R.string.logged_off_string));
        }
    }

    /**
     * All three login callbacks work the same way: hide the progress layout, send a non-null reply
     * to parseLoginData with a null userModel, or show a generic retry toast when the reply is
     * null.
     */
    WebServiceV2.WebServiceCallback twitterLoginCallback = response -> {
        hideProgressBar();
        if (response != null) {
            parseLoginData(response, null);
        } else {
            Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Binds the views and picks one of two footers. It restores the saved username, checkbox state
     * and password, and wires every listener. callStatusIndicatorWebservice runs last, after
     * appStatusIv and appStatusLayout have been assigned by either footer branch.
     */
    private void getControls() {
        // Boolean resources decide whether the create-account link and the social sign-in block
        // are visible at all.
        boolean isCreateAccount = getResources().getBoolean(R.bool.isCreateAccount);
        boolean isSocialLogin = getResources().getBoolean(R.bool.isSocialLogin);
        // Local snapshot of the stored UserModel, which is separate from the inherited userData
        // LoginResponse field that the login methods use. The savePassword listener captures this
        // local copy.
        UserModel userData = UserPreference.getUserData(LoginActivity.this);
        password = findViewById(R.id.passwordText);
        login = findViewById(R.id.loginButton);
        loginWithFB = findViewById(R.id.iv_login_fb);
        loginWithTwiteer = findViewById(R.id.iv_login_twitter);

        forgotPassword = findViewById(R.id.forgotPassText);
        createAccount = findViewById(R.id.createAccountText);
        savePassword = findViewById(R.id.checkBoxSavePassword);
        progressBarLayout = findViewById(R.id.ll_progressbar);
        userName = findViewById(R.id.userName);
        loginView = findViewById(R.id.loginsection);

        createAccount.setVisibility(isCreateAccount ? View.VISIBLE : View.GONE);
        setSocialLoginVisibility(isSocialLogin ? View.VISIBLE : View.GONE);

        // Both footer branches assign appStatusIv and appStatusLayout and route taps on the status
        // layout to statusClickListner. Only this branch adds the approval code and the
        // privacy-policy footer.
        if (AppSharedPref.isOtsukaApp(LoginActivity.this)) {
            View otsukaFooter = findViewById(R.id.otsukaFooter);
            otsukaFooter.setVisibility(View.VISIBLE);
            appStatusIv = otsukaFooter.findViewById(R.id.appStatusIv);
            appStatusLayout = otsukaFooter.findViewById(R.id.appStatusLayout);
            appStatusLayout.setOnClickListener(statusClickListner);

            TextView versionText = otsukaFooter.findViewById(R.id.versionText);
            // For a version name of 3.2.0 the label becomes "v3.2.0", followed by the environment
            // suffix string.
            versionText.setText("v" + Utils.getVersionName(context));
            versionText.append(getString(R.string.str_env));
            TextView appCode = otsukaFooter.findViewById(R.id.tvApprovalCode);
            appCode.setVisibility(View.VISIBLE);
            appCode.setText(com.selbevan.utils.Utils.APPROVAL_CODE);

            setPrivacyPolicyFooterView();
        } else {
            View selbevanFooter = findViewById(R.id.selbevanFooter);
            selbevanFooter.setVisibility(View.VISIBLE);

            appStatusIv = selbevanFooter.findViewById(R.id.appStatusIv);
            appStatusLayout = selbevanFooter.findViewById(R.id.appStatusLayout);
            appStatusLayout.setOnClickListener(statusClickListner);

            TextView versionText = selbevanFooter.findViewById(R.id.versionText);
            // The other footer adds a region prefix: "us v3.2.0" for the home-health app, "ca
            // v3.2.0" for the Canadian variant, otherwise "v3.2.0", each followed by the
            // environment suffix.
            if (AppSharedPref.isHomeHealthApp(context)) {
                versionText.setText("us v" + Utils.getVersionName(context));
            } else if (AppSharedPref.isHomeHealthCaApp(context)) {
                versionText.setText("ca v" + Utils.getVersionName(context));
            } else {
                versionText.setText("v" + Utils.getVersionName(context));
            }

            versionText.append(getString(R.string.str_env));
        }

        // A stored non-null password ticks the checkbox. The password field itself is filled
        // further down, after the listeners are wired.
        if (userData != null) {
            if (userData.getPassword() != null) {
                savePassword.setChecked(true);
            }
            userName.setText(userData.getUsername());
        }

        final TextView showPassword = findViewById(R.id.showPassword);
        showPassword.getBackground().setColorFilter(getResources().getColor(R.color.gray_bg),
                PorterDuff.Mode.SRC_ATOP);
        // Revealing sets the transformation method to null so the text shows in plain form. Hiding
        // installs a new PasswordTransformationMethod. The label, background tint and text color
        // are switched in each branch to match.
        showPassword.setOnClickListener(v -> {
            if (isShowPassword) {
                isShowPassword = false;

                showPassword.setText(getString(R.string.show));
                password.setTransformationMethod(new PasswordTransformationMethod());

                showPassword.getBackground().setColorFilter(getResources().getColor(R.color.gray_bg),
                        PorterDuff.Mode.SRC_ATOP);
                showPassword.setTextColor(Utils.getColor(LoginActivity.this, R.color.black_11));
            } else {
                isShowPassword = true;

                showPassword.setText(getString(R.string.hide));
                password.setTransformationMethod(null);

                showPassword.getBackground().setColorFilter(getResources().getColor(R.color.app_color),
                        PorterDuff.Mode.SRC_ATOP);
                showPassword.setTextColor(Utils.getColor(LoginActivity.this, R.color.white));
            }
        });

        // Writes to preferences on every click. With a stored model, its password is set to the
        // field text or cleared. Without one, a new UserModel that holds only that password, or
        // null, is saved. parseLoginData applies the checkbox again to whatever is in the field
        // when the server replies.
        savePassword.setOnClickListener(v -> {
            if (savePassword.isChecked()) {
                if (userData != null) userData.setPassword(password.getText().toString());
            } else {
                if (userData != null) userData.setPassword(null);
            }
            if (userData != null) {
                UserPreference.setUserData(LoginActivity.this, userData);
            } else {
                UserModel loginModel = new UserModel();
                if (savePassword.isChecked()) {
                    loginModel.setPassword(password.getText().toString());

                } else {
                    loginModel.setPassword(null);
                }
                UserPreference.setUserData(LoginActivity.this, loginModel);
            }
        });
        // Touches on the container or the scroll view hide the keyboard. Returning false lets the
        // event carry on, so scrolling and child clicks still work.
        findViewById(R.id.login_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(context);
                }
                return false;
            }
        });
        findViewById(R.id.scroll_login).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(context);
                }
                return false;
            }
        });

        // One OnClickListener serves five controls; onClick tells them apart by comparing the view
        // reference.
        login.setOnClickListener(this);
        loginWithFB.setOnClickListener(this);
        loginWithTwiteer.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        createAccount.setOnClickListener(this);
        if (userData != null) {
            // Filled after the listeners are attached, so setting the text does not fire the
            // checkbox handler.
            password.setText(userData.getPassword());
        }
        loginView.setVisibility(View.VISIBLE);

        callStatusIndicatorWebservice();
    }

    /**
     * The peripheral-removal receiver is registered only while the screen is in the foreground,
     * paired with the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBroadCastForUserPref();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcastOfValidic();
    }

    /**
     * @return
     * @Description check the username and password is valid or not
     */

    private RegistationModel isValidate() {
        // Returns a model only when the username is non-blank, is a valid email or phone number,
        // and the password is non-empty. Otherwise it sets an error on the first failing field and
        // returns null. The password is not trimmed, so one made of spaces passes.
        RegistationModel userModel = new RegistationModel();
        String userNameText = userName.getText().toString();
        if (userNameText.trim().isEmpty()) {
            //Show error msg but all field like email, password, confirmpassword same msg
            userName.setError(getResources().getString(R.string.enter_email_msg));
        } else if (!Utils.isValidEmail(userNameText) && !Utils.isValidPhoneNo(userNameText)) {
            // Show invalid username error
            userName.setError(getResources().getString(R.string.invalid_username_msg));
        } else if (!password.getText().toString().isEmpty()) {
            // Phone usernames are sent with a +1 prefix: if getValidMobileNo returns 5551234567,
            // the username sent is +15551234567. Emails are sent exactly as typed.
            if (Utils.isValidPhoneNo(userNameText)) {
                userNameText = "+1" + Utils.getValidMobileNo(userNameText);
            }
            userModel.setUsername(userNameText);
            userModel.setPassword(password.getText().toString());
            return userModel;
        } else {
            // Show error msg but all field like email, password,
            // confirmpassword same msg
            password.requestFocus();
            password.setError(getResources().getString(R.string.enter_password));
        }
        return null;
    }

    WebServiceV2.WebServiceCallback fbLoginCallback = response -> {
        hideProgressBar();
        if (response != null) {
            parseLoginData(response, null);
        } else {
            Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
        }
    };

    WebServiceV2.WebServiceCallback loginCallback = response -> {
        hideProgressBar();
        if (response != null) {
            parseLoginData(response, null);
        } else {
            Toast.makeText(LoginActivity.this, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        if (v == login) {
            // returnFromDashboard is inherited state and is reset on each manual login attempt.
            returnFromDashboard = false;
            RegistationModel usermodel = isValidate();
            if (usermodel != null) {
                if (Utils.isOnline(LoginActivity.this)) {
                    Utils.hideKeypad(context);
                    // The shared service is destroyed before getInstance so that the login runs on
                    // a fresh instance created with this activity.
                    UserWebService.destroy();
                    UserWebService.getInstance(this).doLogin(false, loginCallback, usermodel.getUsername(), usermodel.getPassword());
                } else {
                    Utils.showNetworkErrorMsg(this);
                }
            }
        } else if (v == loginWithFB) {
            // registrationType is stored before the popup because the popup's accept button and
            // the disclaimer fragment both read it. The popup appears only while isShowSocialPopup
            // is false; accepting it sets the flag, so later taps open the provider directly.
            registrationType = RegistrationType.FACEBOOK;
            if (!AppSharedPref.isShowSocialPopup(context)) {
                showSocialPopup();
            } else {
                openFbSessionForRead(null);
            }
        } else if (v == loginWithTwiteer) {
            registrationType = RegistrationType.TWITTER;
            if (!AppSharedPref.isShowSocialPopup(context)) {
                showSocialPopup();
            } else {
                loginToTwitter(null);
            }
        } else if (v == forgotPassword) {
            // The login section is hidden while a fragment fills fm_container. onBackPressed and
            // visibleLoginSection show it again.
            loginView.setVisibility(View.GONE);
            showForgotPasswordFragment();
        } else if (v == createAccount) {
            loginView.setVisibility(View.GONE);
            showRegistrationFragment();
        }
    }

    /**
     * Nothing happens when the layout has no fm_container. commitAllowingStateLoss avoids the
     * IllegalStateException a plain commit throws after the state is saved, and any other
     * exception is only printed.
     */
    private void showRegistrationFragment() {
        try {
            if (findViewById(R.id.fm_container) != null) {
                RegistrationFragment newFragment = new RegistrationFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fm_container, newFragment, "Registration")
                        .addToBackStack("Registration").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets this activity as the fragment's callback before showing it, so acceptance comes back
     * through callDashBoard, disclaimerParsing or the social login methods.
     */
    public void showDisclaimerFragment(DisclaimerFragment disclaimerFragment) {
        disclaimerFragment.setDisclaimerCallBack(this);
        try {
            if (findViewById(R.id.fm_container) != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fm_container, disclaimerFragment, "Disclaimer")
                        .addToBackStack("Disclaimer").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a success value of 1 advances the login; 0 shows the server message, and any other
     * value does nothing. userModel is non-null only when called through disclaimerParsing and is
     * passed on unchanged. Any exception, such as a missing key, is caught and logged, leaving the
     * screen as it was.
     */
    public void parseLoginData(JSONObject jsonObject, UserModel userModel) {
        try {
            if (jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                userJsonData = jsonObject;
                // Fills the inherited userData field; proceedToLogin, showResetPasswordDialog,
                // onResponseReceivedEvent and callDashBoard all read it later.
                userData = new Gson().fromJson(jsonObject.toString(), LoginResponse.class);
                String url = userData.getBrandUrl();
                userData.getUserModel().setBrandUrl(url);
                String link = userData.getBrandLink();
                userData.getUserModel().setBrandLink(link);
                userData.getUserModel().setPasswordExpired(userData.getPasswordExpired());
                // The stored password follows the checkbox as it stands when the reply arrives,
                // not when login was pressed.
                if (!savePassword.isChecked()) {
                    userData.getUserModel().setPassword(null);
                } else {
                    userData.getUserModel().setPassword(password.getText().toString());
                }

                // The module list is indexed by key, and a later duplicate key replaces an earlier
                // one. "video" turns the live-help flag on; when it is absent the flag goes off
                // and the call service stops. "chatbot" sets the chatbot flag. With no list at
                // all, live help goes off, the chatbot flag is left as it was, and no map is
                // stored, so proceedToLogin skips the tech-support flag.
                if (userData.getUserModel().getModules() != null) {
                    HashMap<String, Modules> modulesMap = new HashMap<>();
                    for (Modules module : userData.getUserModel().getModules()) {
                        modulesMap.put(module.getKey(), module);
                    }
                    if (modulesMap.containsKey("video")) {
                        AppSharedPref.setLiveHelpFlag(context, true);
                    } else {
                        AppSharedPref.setLiveHelpFlag(context, false);
                        stopLinphoneService();
                    }
                    if (modulesMap.containsKey("chatbot")) {
                        AppSharedPref.setChatBotEnabled(context, true);
                    } else {
                        AppSharedPref.setChatBotEnabled(context, false);
                    }
                    userData.getUserModel().setModulesHashMap(modulesMap);
                } else {
                    AppSharedPref.setLiveHelpFlag(context, false);
                    stopLinphoneService();
                }

                // The server's timeout becomes the global Constants.TIME_OUT before it is applied
                // to the application.
                Constants.TIME_OUT = userData.getTimeout();
                setApplicationTimeOut(Constants.TIME_OUT);

                boolean isRecordCall = userData.getRecordCall();
                userData.getUserModel().setRecordCall(isRecordCall);
                userData.getUserModel().setSessionToken(userData.getSession());

                // setting unit measurement for user..
                if (userData.getUserModel().getUnitPreference() != null) {
                    AppSharedPref.setUnitMeasurement(LoginActivity.this, userData.getUserModel().getUnitPreference());
                }
                //setting user appinfo version..
                getAppInfo(jsonObject.optJSONObject(Constants.MESSAGE_KEY));

                // Order of precedence: a required update stops here. An available update continues
                // through proceedToLogin if the user picks Later. An expired password opens the
                // reset dialog. Otherwise login proceeds.
                if (appUpdateRequired) {
                    showCustomDialogUpdateRequired();
                } else if (appUpdateAvailable) {
                    showCustomDialogUpdateAvailable(jsonObject);
                } else if (userData.getUserModel().getPasswordExpired()) {
                    showResetPasswordDialog(jsonObject, userModel);
                } else {
                    proceedToLogin(jsonObject, userModel);
                }

            } else if (jsonObject.getInt(Constants.SUCCESS_KEY) == 0) {
                String message = jsonObject.getString(Constants.MESSAGE_KEY);
                if (message != null) {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.LOGE("LoginActivity", "parseLoginData()" + e.getMessage());
        }
    }


    /**
     * Clears the stored user data first and then writes the new model back, so preferences always
     * end up holding this response's model, even when it has no session token.
     */
    private void proceedToLogin(JSONObject jsonObject, UserModel userModel) {
        UserPreference.setUserData(context, null);
        // With a session token, the username comes from the field on a normal login (userModel
        // null), and the password is cleared when the call came through disclaimerParsing. Without
        // a token, the server message is shown and the token is kept null.
        if (userData.getUserModel().getSessionToken() != null) {
            userData.getUserModel().setSessionToken(userData.getSession());
            userData.getUserModel().setGender(userData.getUserModel().getSex());
            if (userModel == null)
                userData.getUserModel().setUsername(userName.getText().toString());
            else
                userData.getUserModel().setPassword(null);
            if (isLanchedByIncomingCallDialog) {
                LogUtils.LOGD("ich", "isLanchedByIncomingCallDialog true!");
            }
        } else {
            try {
                Toast.makeText(LoginActivity.this, jsonObject.getString(Constants.MESSAGE_KEY), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();

            }
            userData.getUserModel().setSessionToken(null);
        }
        UserPreference.setUserData(LoginActivity.this, userData.getUserModel());
        // Tech support availability follows the "video" module, but only when parseLoginData
        // stored a modules map.
        if (userData.getUserModel().getModulesHashMap() != null) {
            if (userData.getUserModel().getModulesHashMap().containsKey("video")) {
                AppSharedPref.setTechSupportAvailable(context, true);
            } else {
                AppSharedPref.setTechSupportAvailable(context, false);
            }
        }
        // Called before the incoming-call check, so it runs even when no navigation follows.
        initLinphoneServiceIfNeeded(jsonObject);
        // When the screen was opened by the incoming-call dialog, login ends here and nothing
        // navigates.
        if (!isLanchedByIncomingCallDialog) {
            // The exit disclaimer comes before every other step. If it has not been accepted
            // locally, it is shown in a web view by text and id. If it has, the app goes straight
            // to AppIntroductionActivity, which skips callNextScreen's slider check and the
            // password-change check.
            if (userData.getUserModel().isShowExitDisclaimer() && userData.getUserModel().getDisclaimers().getExitDisclaimer() != null) {
                if (!AppSharedPref.isExitDisclaimer(context)) {
                    showWebView(userData.getUserModel().getDisclaimers().getExitDisclaimer().getText(), userData.getUserModel().getDisclaimers().getExitDisclaimer().getId());
                } else {
                    Toast.makeText(LoginActivity.this, R.string.login_successfull, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LoginActivity.this, AppIntroductionActivity.class));
                    finish();
                }
            } else {
                // Before acceptance, any of the age, terms or HIPAA disclaimers that is both
                // flagged and present opens the disclaimer fragment. After acceptance, or when
                // none applies, a required password change opens the reset dialog; otherwise the
                // next screen follows.
                if (!isAllDisclaimerAccepted) {
                    if ((userData.getUserModel().isShowAgeDisclaimer() && userData.getUserModel().getDisclaimers().getAgeDisclaimer() != null) ||
                            (userData.getUserModel().isShowTermsOfServiceDisclaimer() && userData.getUserModel().getDisclaimers().getTermsOfServiceeDisclaimer() != null) ||
                            (userData.getUserModel().isShowHipaaDisclaimer() && userData.getUserModel().getDisclaimers().getHipaaDisclaimer() != null)) {
                        showDisclaimersView(true, userData.getUserModel().getDisclaimers());
                    } else if (userData.getUserModel().isRequirePasswordChange()) {
                        showResetPasswordDialog(jsonObject, userModel);
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.login_successfull, Toast.LENGTH_SHORT).show();
                        callNextScreen();
                    }
                } else {
                    if (userData.getUserModel().isRequirePasswordChange()) {
                        showResetPasswordDialog(jsonObject, userModel);
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.login_successfull, Toast.LENGTH_SHORT).show();
                        callNextScreen();
                    }
                }
            }
        }
    }

    /**
     * When the intro slider preference is false, AppIntroductionActivity starts and this activity
     * finishes. When it is true, UIController opens the main screen and this activity is not
     * finished here.
     */
    private void callNextScreen() {
        if (!AppSharedPref.getIntroSliderVisiblity(this)) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, AppIntroductionActivity.class);
            startActivity(intent);
            finish();
        } else {
            UIController.getInstance(LoginActivity.this).startActivity(UIController.MAIN_SCREEN);
        }
    }

    /**
     * Called by the base class once a Facebook session exists. It sends the token with the
     * inherited disclaimers field, and the reply reaches parseLoginData through fbLoginCallback.
     */
    @Override
    public void fbSessionCallBack(String accessToken) {
        UserWebService.getInstance(LoginActivity.this).doFBLogin(false, fbLoginCallback, accessToken, disclaimers);
    }



    /**
     * Twitter counterpart of fbSessionCallBack: the four session values and the disclaimers are
     * sent, and the reply comes through twitterLoginCallback.
     */
    @Override
    public void twitterSessionCallBack(String token, String secretKey, String screennName, String twitterUserId) {
        UserWebService.getInstance(LoginActivity.this).doTwitterLogin(false, twitterLoginCallback, token, secretKey, screennName, twitterUserId, disclaimers);
    }

    /**
     * @Desc show forgot password fragment
     */
    public void showForgotPasswordFragment() {
        // Uses a plain commit, unlike the other fragment helpers, so calling it after the state
        // has been saved throws IllegalStateException.
        if (findViewById(R.id.fm_container) != null) {
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fm_container, forgotPasswordFragment, "ForgotPassword")
                    .addToBackStack("ForgotPassword").commit();

        }
    }

    /*
     * Show Update Dialog when user logs in.
     * */
    public void showCustomDialogUpdateAvailable(JSONObject jsonObject) {
        // Later dismisses the dialog and continues with proceedToLogin and a null userModel, so
        // the username is taken from the field. Update opens the store and dismisses the dialog
        // without logging in.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.update_dialog, null);
        Button laterButton = dialogView.findViewById(R.id.laterText);
        Button updateButton = dialogView.findViewById(R.id.updateText);
        final Dialog dialog = setDialogConfiguration(dialogView);

        laterButton.setOnClickListener(view -> {
            dialog.dismiss();
            proceedToLogin(jsonObject, null);
        });

        updateButton.setOnClickListener(view -> {
            openPlayStore();
            dialog.dismiss();
        });
    }

    /**
     * Builds a titleless, non-cancelable dialog with a transparent background and shows it before
     * returning, so callers attach button listeners to an already visible dialog.
     */
    private Dialog setDialogConfiguration(View dialogView) {
        final Dialog dialog = new Dialog(LoginActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        return dialog;
    }

    /**
     * Show Update Dialog when user logs in.
     * */
    public void showCustomDialogUpdateRequired() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (Utils.isTablet(context)) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.update_dialog_mandatory,
                null);
        dialogView.setLayoutParams(lp);
        dialogView.setBackgroundColor(Color.TRANSPARENT);
        Button laterButton = dialogView.findViewById(R.id.laterText);
        Button updateButton = dialogView.findViewById(R.id.updateText);
        final Dialog dialog = new Dialog(LoginActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        // The window is WRAP_CONTENT wide on tablets and full width on phones; the height always
        // wraps its content.
        if (Utils.isTablet(context)) {
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();

        // Later only dismisses this dialog, leaving the user on the login form with no session
        // continued.
        laterButton.setOnClickListener(view -> dialog.dismiss());

        updateButton.setOnClickListener(view -> {
            openPlayStore();
            dialog.dismiss();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Check if the location permission is granted or not.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLatLong();
                } else {
                    AppSharedPref.setLatitude(LoginActivity.this, "");
                    AppSharedPref.setLongitude(LoginActivity.this, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * optBoolean returns false for a missing key, so an appInfo object without these keys means no
     * update is needed.
     */
    void getAppInfo(JSONObject response) {
        JSONObject appInfo = response.optJSONObject("appInfo");
        appUpdateRequired = appInfo.optBoolean("UpdateRequired");
        appUpdateAvailable = appInfo.optBoolean("UpdateAvailable");
    }

    @Override
    protected void onDestroy() {
        // Drops the shared service instance before the activity goes, so a later screen gets a new
        // one.
        UserWebService.destroy();
        super.onDestroy();
    }

    /**
     * @Desc show social network connection popup first time while opening
     * social network
     */
    private void showSocialPopup() {
        // Cancel only dismisses the dialog. Accept dismisses it, starts Facebook or Twitter
        // sign-in according to registrationType, and stores the flag so the popup is skipped from
        // then on.
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE));

        final View view = inflater.inflate(R.layout.social_popup, null);

        Button bCancel = view.findViewById(R.id.buttonReject);
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button bOk = view.findViewById(R.id.buttonAccept);
        bOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (registrationType == RegistrationType.FACEBOOK) {
                openFbSessionForRead(null);
            } else if (registrationType == RegistrationType.TWITTER) {
                loginToTwitter(null);
            }
            AppSharedPref.setSocialPopup(context, true);
        });

        // requestWindowFeature has to be called before the dialog's content is set, which here
        // happens after the window attributes are applied.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        wm.copyFrom(dialog.getWindow().getAttributes());

        wm.width = WindowManager.LayoutParams.MATCH_PARENT;
        wm.height = WindowManager.LayoutParams.MATCH_PARENT;
        wm.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wm);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(view);
        dialog.show();
    }

    public void visibleLoginSection() {
        // Shows the login form again after a fragment that hid it is closed.
        loginView.setVisibility(View.VISIBLE);
    }

    /*
     * Go back to previous screen.
     */
    @Override
    public void onBackPressed() {
        // While fragments are on the back stack, Back shows the login section again and pops the
        // top fragment; otherwise the default behavior closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            loginView.setVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An expired password shows the current-password field and posts the current and new
     * passwords. A required change hides that field and puts only the new password. Both calls
     * send the session from userData, and their result goes to onResponseReceivedEvent. Validation
     * stops at the first failing field: current password (expired case only), new password, its
     * validity, confirmation, then a match check.
     */
    private void showResetPasswordDialog(JSONObject jsonObject, UserModel userModel) {
        View resetPasswordView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_reset_password, null);

        LinearLayout layoutCurrentPassword = resetPasswordView.findViewById(R.id.currentPasswordLayout);

        EditText etPassword = resetPasswordView.findViewById(R.id.etPassword);
        EditText etConfirmPassword = resetPasswordView.findViewById(R.id.etConfirmPassword);

        TextView loginButton = resetPasswordView.findViewById(R.id.loginButton);
        TextView resetText = resetPasswordView.findViewById(R.id.resetText);
        EditText etCurrentPassword = resetPasswordView.findViewById(R.id.etCurrentPassword);

        if (userData.getUserModel().getPasswordExpired()) {
            resetText.setText(getResources().getString(R.string.password_subtitle));
            layoutCurrentPassword.setVisibility(View.VISIBLE);
        } else {
            resetText.setText(getResources().getString(R.string.enter_new_password));
            layoutCurrentPassword.setVisibility(View.GONE);
        }


        final Dialog resetPasswordDialog = new Dialog(LoginActivity.this, R.style.DialogSlideAnim);
        resetPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resetPasswordDialog.setContentView(resetPasswordView);
        resetPasswordDialog.setCancelable(false);
        resetPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams atributes = new WindowManager.LayoutParams();
        atributes.copyFrom(resetPasswordDialog.getWindow().getAttributes());
        if (Utils.isTablet(context)) {
            // On tablets the dialog is fixed at 500 pixels wide; on phones it fills the width.
            atributes.width = 500;
        } else {
            atributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        atributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        resetPasswordDialog.getWindow().setAttributes(atributes);
        resetPasswordDialog.show();
        loginButton.setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            String confirmPassword = etConfirmPassword.getText().toString();
            String currentPassword = etCurrentPassword.getText().toString();

            if (userData.getUserModel().getPasswordExpired() && currentPassword.trim().isEmpty()) {
                etCurrentPassword.setError(context.getResources().getString(R.string.please_enter_current_password));
                etCurrentPassword.setFocusableInTouchMode(true);
                etCurrentPassword.requestFocus();
            } else if (password.trim().isEmpty()) {
                etPassword.setError(context.getResources().getString(R.string.enter_password));
            } else if (!Utils.isPasswordValid(password)) {
                etPassword.setError(context.getResources().getString(R.string.password_length));
            } else if (TextUtils.isEmpty(confirmPassword.trim())) {
                etConfirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
            } else if (!confirmPassword.equals(password)) {
                etConfirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
            } else {
                if (userData.getUserModel().getPasswordExpired()) {
                    UserWebService.getInstance(context).postResetPassword(true,
                            response -> onResponseReceivedEvent(response, resetPasswordDialog, password, jsonObject, userModel), currentPassword, password, userData.getSession());
                } else {
                    UserWebService.getInstance(context).putResetPassword(true,
                            response -> onResponseReceivedEvent(response, resetPasswordDialog, password, jsonObject, userModel), password, userData.getSession());
                }
            }
        });
    }

    /**
     * A success value of 1 clears the password-change flag, stores the new password only if the
     * checkbox is ticked, shows the message, closes the dialog and continues with proceedToLogin.
     * A value of 0 shows the message and keeps the dialog open for another try. A null reply or a
     * missing key does nothing.
     */
    private void onResponseReceivedEvent(JSONObject response, Dialog dialog, String password, JSONObject jsonObject, UserModel userModel) {
        try {
            if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                userData.getUserModel().setRequirePasswordChange(false);
                if (!savePassword.isChecked()) {
                    userData.getUserModel().setPassword(null);
                } else {
                    userData.getUserModel().setPassword(password);
                }

                String message = response.getString(Constants.MESSAGE_KEY);
                if (message != null) {
                    Toast.makeText(context, message,
                            Toast.LENGTH_SHORT).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response", "" + response.getInt(Constants.SUCCESS_KEY));
                dialog.dismiss();
                proceedToLogin(jsonObject, userModel);
            } else if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 0) {
                String message = response.getString(Constants.MESSAGE_KEY);
                if (message != null) {
                    Toast.makeText(context, message,
                            Toast.LENGTH_LONG).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response", "" + response.getInt(Constants.SUCCESS_KEY));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the recently paired Validic peripherals when the broadcast is received.
     */
    private BroadcastReceiver removeValidicDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("alex", "remove all the bluetooth pheripheral");
            // Clears the recently paired peripheral from the shared UserData instance.
            UserData.getInstance().removeRecentPeripheral();
        }
    };

    private void setBroadCastForUserPref() {
        // Registered with LocalBroadcastManager, so only in-process broadcasts carrying this exact
        // action string reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(removeValidicDataReceiver, new IntentFilter("removeValidicPeripheralBroadcast"));
    }

    private void unRegisterBroadcastOfValidic() {
        LocalBroadcastManager.getInstance(LoginActivity.this).unregisterReceiver(removeValidicDataReceiver);
    }


    @Override
    public void disclaimerParsing(JSONObject jsonObject, UserModel userModel) {
        // Reached from the disclaimer fragment with a non-null userModel, so proceedToLogin clears
        // the password instead of taking the username from the field.
        parseLoginData(jsonObject, userModel);
    }

    @Override
    public void fbLogin(Disclaimers disclaimers) {
        // Disclaimers accepted in the fragment are passed to the base class Facebook flow and sent
        // with the later login call.
        openFbSessionForRead(disclaimers);
    }

    @Override
    public void twitterLogin(Disclaimers disclaimers) {
        loginToTwitter(disclaimers);
    }

    @Override
    public void callDashBoard() {
        // Marks every disclaimer as accepted, then either shows the next screen or opens the reset
        // dialog with the saved response from userJsonData.
        isAllDisclaimerAccepted = true;
        if (!userData.getUserModel().isRequirePasswordChange()) {
            Toast.makeText(context, R.string.login_successfull, Toast.LENGTH_SHORT).show();
            callNextScreen();
        } else {
            showResetPasswordDialog(userJsonData, userData.getUserModel());
        }
    }

    @Override
    public void showDisclaimersView(boolean isAllDisclaimerRequired, Disclaimers disclaimers) {
        // The fragment is set up with a null first argument, the required flag, the disclaimers
        // and the current registrationType. It is shown only when the layout has fm_container, and
        // uses a plain commit.
        loginView.setVisibility(View.GONE);
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        disclaimerFragment.setDisclaimerCallBack(this);
        disclaimerFragment.initFragment(null, isAllDisclaimerRequired,
                disclaimers, registrationType);
        if (findViewById(R.id.fm_container) != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fm_container, disclaimerFragment, "Disclaimer")
                    .addToBackStack("Disclaimer").commit();

        }
    }

    /**
     * Fetch lat,long from device and save in prefernce..
     */
    private void getLatLong() {
        // When the tracker cannot get a location, the settings prompt is shown and nothing is
        // stored. Otherwise the coordinates are saved as strings, for example 40.7 and -74.0
        // become "40.7" and "-74.0".
        GPSTracker gpsTracker = new GPSTracker(this);
        if (!gpsTracker.canGetLocation()) {
            gpsTracker.showSettingsAlert();
            return;
        }
        double lat = gpsTracker.getLatitude();
        double lng = gpsTracker.getLongitude();
        AppSharedPref.setLatitude(LoginActivity.this, String.valueOf(lat));
        AppSharedPref.setLongitude(LoginActivity.this, String.valueOf(lng));
    }

    /**
     * Request location permission if needed and fetch the location co-ordinates.
     */
    private void getLocation() {
        // Below API 23 nothing is fetched here. The request is made only when both fine and coarse
        // location are denied; if either is granted, coordinates are read at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_CODE);
            } else {
                // already permission taken
                getLatLong();
            }
        }

    }

    /**
     * set Social Login Visibility
     *
     * @param visiblity
     */
    private void setSocialLoginVisibility(int visiblity) {
        // Shows or hides the social buttons container and its "connect with" label together.
        findViewById(R.id.rl_social_login_container).setVisibility(visiblity);
        findViewById(R.id.tv_connect_with).setVisibility(visiblity);
    }

}

/*
 * Collects sign-up details, checks them and, if they pass, fetches disclaimers and hands a filled
 * RegistationModel to a DisclaimerFragment shown by the hosting LoginActivity. initViews connects
 * the sign-in text and register button to onClick and keeps the chosen gender in myGender through
 * the radio group listener. onClick runs validate, adjusts phone-number usernames, attaches the
 * affiliation code and, only when online, calls getDisclaimerFromApi. validatedModel is the state
 * shared with the asynchronous disclaimer callback, which passes it on. The host activity must be
 * a LoginActivity, because removeFragment and showDisclaimersView cast to it.
 */
package com.selbevan.PatientApp.ui.signin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.login.BaseLoginActivity;
import com.iCancerHelp.ichframework.login.DisclaimerFragment;
import com.iCancerHelp.ichframework.model.DisclaimerResponse;
import com.iCancerHelp.ichframework.model.RegistationModel;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.selbevan.PatientApp.R;

import org.json.JSONException;

public class RegistrationFragment extends Fragment implements View.OnClickListener {

    private Context context;

    private EditText firstName = null;
    private EditText lastName = null;
    private EditText password = null;
    private EditText confirmPassword = null;
    private RadioGroup gender = null;
    private EditText userName;
    private RegistationModel validatedModel;
    private EditText affiliationCode;
    private TextView mTvSignIn;
    private TextView registerNow;
    /**
     * Stays empty until a radio button is checked, and validate rejects an empty value, so a
     * gender must be chosen before registering.
     */
    private String myGender = "";
    char[] digitArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.registraion_view, container, false);
        // Set before initViews because both the gender listener and the session-token reset use
        // it.
        context = getActivity();
        initViews(view);

        return view;
    }

    public void initViews(View view) {
        firstName = view.findViewById(R.id.regFirstName);
        lastName = view.findViewById(R.id.regLastName);
        mTvSignIn = view.findViewById(R.id.tv_signIn);
        mTvSignIn.setOnClickListener(this);
        userName = view.findViewById(R.id.userNameEt);
        affiliationCode = view.findViewById(R.id.affiliationCode);
        password = view.findViewById(R.id.regPassword);
        confirmPassword = view.findViewById(R.id.regConfirmPassword);
        gender = view.findViewById(R.id.radioGroup1);
        gender.setOnCheckedChangeListener((group, checkedId) -> {
            // Position of the checked button among the group's children: index 0 maps to male and
            // any other index maps to female, so this depends on the child order in the layout.
            int checkedIndex = gender.indexOfChild(view.findViewById(gender.getCheckedRadioButtonId()));
            LogUtils.LOGD("CheckedID", Integer.toString(checkedIndex));
            if (checkedIndex == 0) {
                myGender = context.getString(R.string.male);
            } else {
                myGender = context.getString(R.string.female);
            }
        });
        registerNow = view.findViewById(R.id.buttonRegister);
        registerNow.setOnClickListener(this);

        //clear any stored session token before a new user registers
        UserModel userModel = UserPreference.getUserData(context);
        // The stored user data is rewritten only when a token is actually present.
        if (userModel != null && userModel.getSessionToken() != null) {
            userModel.setSessionToken(null);
            UserPreference.setUserData(context, userModel);
        }
    }

    /**
     * isAffilliation tells the disclaimer screen whether an affiliation code was entered; nothing
     * is shown if the fragment is already detached from its activity.
     */
    private void showDisclaimersView(boolean isAffilliation, DisclaimerResponse disclaimerResponse) {
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        disclaimerFragment.initFragment(validatedModel, isAffilliation, disclaimerResponse.getDisclaimers(), BaseLoginActivity.RegistrationType.NORMAL);
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).showDisclaimerFragment(disclaimerFragment);
        }

    }


    /**
     * Brings the login section back, removes this fragment, and also pops the back stack when it
     * holds any entries.
     */
    private void removeFragment() {
        LoginActivity loginActivity = (LoginActivity) context;
        if (loginActivity != null) {
            loginActivity.visibleLoginSection();
        }

        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();

        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Checks fields in a fixed order: username, password, confirmation, first name, last name,
     * gender. The first failure marks that field (or shows a toast for gender) and returns null.
     * For example, with both username and password empty, only the username error appears.
     */
    private RegistationModel validate() {
        String fName = firstName.getText().toString();
        String lName = lastName.getText().toString();


        String pwd = password.getText().toString();
        String cPassWord = confirmPassword.getText().toString();

        String emailAddress = userName.getText().toString();
        if (emailAddress.isEmpty()) {
            userName.setError(context.getResources().getString(R.string.enter_email_msg));
            return null;
        }
        //validating email address or phone number.
        if (!Utils.isValidEmail(emailAddress) && !Utils.isValidPhoneNo(emailAddress)) {
            // The username may be either an email address or a phone number.
            userName.setError(getResources().getString(R.string.invalid_username_msg));
            return null;
        }


        if (TextUtils.isEmpty(pwd)) {
            password.setError(context.getResources().getString(R.string.enter_password));
            return null;
        } else {
            // The format rule lives in Utils.isPasswordValid; any rejection shows the length
            // message.
            if (!Utils.isPasswordValid(pwd)) {
                password.setError(context.getResources().getString(R.string.password_length));
                return null;
            }

            if (TextUtils.isEmpty(cPassWord)) {
                confirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
                return null;
            } else {
                // Comparison is exact and case-sensitive.
                if (!cPassWord.equals(pwd)) {
                    confirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
                    return null;
                }
            }

        }
        if (TextUtils.isEmpty(fName)) {
            firstName.setError(context.getResources().getString(R.string.enter_first_name));

            return null;
        }
        if (TextUtils.isEmpty(lName)) {
            lastName.setError(context.getResources().getString(R.string.enter_last_name));

            return null;
        }


        if (TextUtils.isEmpty(myGender)) {
            Toast.makeText(context, context.getResources().getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();

            return null;
        }

        RegistationModel registationModel = new RegistationModel();
        registationModel.setUsername(emailAddress);
        registationModel.setPassword(pwd);
        registationModel.setFirstName(fName);
        registationModel.setLastName(lName);
        registationModel.setGender(myGender);
        // Every model built here gets the activation method "0".
        registationModel.setActivationMethod("0");
        return registationModel;

    }

    /**
     * aCode is sent with the request; onClick passes "none" when the affiliation field is empty.
     */
    private void getDisclaimerFromApi(String aCode){
        UserWebService.destroy();
        UserWebService.getInstance(context).getDisclaimers(true, object -> {
            try {
                // A success value of 1 is parsed with Gson into a DisclaimerResponse. A value of 0
                // shows the unknown-affiliation toast, and any other response, including null,
                // gives the user no feedback.
                if (object != null && object.has(Constants.SUCCESS_KEY) &&
                        object.getInt(Constants.SUCCESS_KEY) == 1) {

                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    DisclaimerResponse disclaimerResponse = gson.fromJson(object.toString(), DisclaimerResponse.class);

                    // The field is read again when the response arrives, so its current text picks
                    // the affiliation flag.
                    if (affiliationCode.getText().toString().isEmpty()) {
                        showDisclaimersView(false, disclaimerResponse);
                    } else {
                        showDisclaimersView(true, disclaimerResponse);
                    }


                } else {
                    if (object != null && object.has(Constants.SUCCESS_KEY) &&
                            object.getInt(Constants.SUCCESS_KEY) == 0) {
                        Toast.makeText(context, R.string.unknown_affiliation_code, Toast.LENGTH_LONG).show();
                    }

                }
            } catch (JSONException e) {
                // JSON errors are only printed; the screen stays as it is.
                e.printStackTrace();
            }

        },aCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_signIn) {
            removeFragment();
        } else if (id == R.id.buttonRegister) {
            // Kept in a field because the disclaimer callback runs later and forwards this model.
            validatedModel = validate();
            if (validatedModel != null) {
                // A username that passes the phone check is stored with a "+1" prefix before the
                // digits returned by Utils.getValidMobileNo.
                if (Utils.isValidPhoneNo(validatedModel.getUsername())) {
                    String userName = "+1" + Utils.getValidMobileNo(validatedModel.getUsername());
                    validatedModel.setUsername("+1" + Utils.getValidMobileNo(userName));
                }
                validatedModel.setAffiliationCode(affiliationCode.getText().toString());
                // When offline, no request is made and only a toast is shown.
                if (Utils.isOnline(context)) {
                    if (affiliationCode.getText().toString().isEmpty()) {
                        getDisclaimerFromApi("none");
                    } else {
                        getDisclaimerFromApi(affiliationCode.getText().toString());
                    }

                } else {
                    Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

/*
 * Shows and edits the user's personal profile (names, sex, birth date, marital status, languages,
 * race, ethnicity, height, weight and BMI) and lets the user change their password. onCreateView
 * binds views and listeners in setId and then calls getPersonalInformationData; the profile JSON
 * is handled in setData, which fills the form. Height and weight are kept in unrounded double
 * fields next to the text boxes, and unitMeasurement and weightUnit record which units those
 * fields hold. The unit radio group converts them in place between standard (ft/in, lb) and metric
 * (cm, kg). Text watchers clamp entries and recompute BMI after each edit. saveChanges sends
 * height as centimetres and weight as kilograms in a PUT, while the change-password dialog
 * validates and sends its own POST; each request has a callback that updates the cached user
 * record.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iCancerHelp.framework.widget.adapter.CustomSpinnerAdapter;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.CustomizeAlertDialog;
import com.iCancerHelp.ichframework.Utills.DatePickerPopup;
import com.iCancerHelp.ichframework.Utills.DateUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileInformationBaseFragment;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.MyProfileWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.iCancerHelp.vitals.model.VitalLookupContainer;
import com.selbevan.MyProfile.profile.model.PersonalInfo;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Relies on the base fragment for the lookup model, the language, race and ethnicity views and
 * maps, the spinner helper, the progress bar and the header, and fills in the personal-information
 * specifics.
 */
public class PersonalInformationFragment extends ProfileInformationBaseFragment {
    private View v;
    private ViewGroup parent;
    private LayoutInflater inflater;


    /**
     * Inches are a remainder beside whole feet, so 11 is the largest accepted value; 12 would be
     * another foot.
     */
    private static final int INCH_MAX_VALUE = 11;
    /**
     * In metric mode the feet box holds centimetres, and this cap applies to whatever that box
     * contains.
     */
    private static final int HEIGHT_MAX_VALUE = 303;

    /**
     * Holds whole feet in standard mode and centimetres in metric mode; setStandardUnitValues and
     * setMetricUnitValues swap its input filter and unit label.
     */
    private EditText feetEt;
    private EditText inchEt;
    private EditText weightStandardEt;
    private EditText weightMetricEt;
    private Spinner prefixSpinner;
    private Spinner martialStatusSpinner;
    private EditText firstName;
    private EditText lastName;
    private EditText dateOfBirth;
    private EditText userName;
    private EditText screenName;
    private EditText bmiCalculationEt;
    /**
     * Holds the label text of the checked sex radio button, or the raw server value until setData
     * matches it to a button.
     */
    private String sex = "";
    private RadioGroup unitPreference;
    private RadioButton rbStandard;
    private RadioButton rbMetrics;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    /**
     * Because this constant is never empty, the date picker's no-text branch always opens on
     * today's date.
     */
    private final String birthYear = "1900";
    /**
     * Either "standard" or "metric" once a unit switch has run; it is read from shared preferences
     * at setup and saved back in saveChanges.
     */
    private String unitMeasurement;
    private Context ctx;
    /**
     * The unrounded height parts in standard mode. The text boxes may show rounded figures, but
     * BMI and conversions use these fields.
     */
    private double actualFloatingFeetValue;
    private double actualFloatingInchValue;
    /**
     * Weight in the unit named by weightUnit, unrounded. The watchers update it only while the
     * matching box has focus, so text set from code does not overwrite a converted value.
     */
    private double actualFloatingWeightValue;
    /**
     * Names the unit that actualFloatingWeightValue currently holds ("lbs" or "Kg"); the
     * converters check it to decide whether a conversion is due.
     */
    private String weightUnit = "";
    private String newPassword = "";
    /**
     * Height in centimetres; metric mode uses it directly and setMetricUnitValues fills it from
     * feet and inches.
     */
    private double actualFloatingHeightValue;
    private final String standardCMUnitStr = "cm";
    private TextView standardInchUnit;
    private TextView standardFeetUnit;
    private TextView standardWeightUnit;
    private double displaySingleFloatingWeightValue;
    /**
     * Matches the pound figure shown to the user when a standard weight entry is trimmed.
     */
    private final static double WEIGHT_STANDRD_MAX_VALUE = 2204.4;
    private static final double WEIGHT_METRIC_MAX_VALUE = 999.9;
    private Context context;
    /**
     * The new password sent in the last change request; changePassCallback writes it into the
     * stored UserModel only after a successful response.
     */
    private String savePasswordInModel = "";
    private CustomizeAlertDialog customizeAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in v because setId reads the radio groups from it as well as
        // from its own parameter.
        v = inflater.inflate(R.layout.mp_personalprofile_view, container, false);
        // Touching the background closes the soft keyboard. Returning false leaves the event
        // unconsumed, so scrolling and taps on child views still work.
        v.findViewById(R.id.rl_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!(view instanceof EditText)) {
                    Utils.hideKeypad(getActivity());
                }
                return false;
            }
        });
        // The scroll view gets the same handler, since touches inside it may not reach the outer
        // container.
        v.findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!(view instanceof EditText)) {
                    Utils.hideKeypad(getActivity());
                }
                return false;
            }
        });
        // Kept so showChangePasswordDialog can inflate the dialog layout later.
        this.inflater = inflater;
        // Views and listeners must be bound before the data request, because setData writes into
        // these fields.
        setId(v);
        setProgressBarLayout(v);
        getPersonalInformationData();
        return v;
    }

    private void setId(View rootView) {
        ctx = getActivity();
        bmiCalculationEt = rootView.findViewById(R.id.bmiCalculationEt);
        parent = rootView.findViewById(R.id.frameContainer);
        // The saved unit preference decides which conversion the radio listener and BMI code apply
        // until the user switches it.
        unitMeasurement = AppSharedPref.getUnitMeasurement(ctx);
        prefixSpinner = rootView.findViewById(R.id.gender);
        standardWeightUnit = rootView.findViewById(R.id.standardWeightUnit);
        standardInchUnit = rootView.findViewById(R.id.standardInchUnit);
        standardFeetUnit = rootView.findViewById(R.id.standardFeetUnit);
        martialStatusSpinner = rootView.findViewById(R.id.maritalStatus);
        firstName = rootView.findViewById(R.id.firstname_et);
        lastName = rootView.findViewById(R.id.lastname_et);
        userName = rootView.findViewById(R.id.username_et);
        screenName = rootView.findViewById(R.id.screenName);
        dateOfBirth = rootView.findViewById(R.id.date_of_birth);

        weightStandardEt = rootView.findViewById(R.id.weight_standard_et);
        weightMetricEt = rootView.findViewById(R.id.weight_metric_et);
        feetEt = rootView.findViewById(R.id.feet_et);
        inchEt = rootView.findViewById(R.id.inch_et);
        languagesTextView = rootView.findViewById(R.id.languageTextView);
        raceTextView = rootView.findViewById(R.id.raceTextView);
        ethnicityTextView = rootView.findViewById(R.id.ethnicityTextView);


        RadioGroup rdgMF = v.findViewById(R.id.radioGroup1);
        rbMale = v.findViewById(R.id.male);
        rbFemale = v.findViewById(R.id.female);
        // Stores the checked button's label as the sex value sent on save, so relabelling from the
        // lookup model changes what is sent.
        rdgMF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = radioGroup.findViewById(i);
                sex = rb.getText().toString();
            }
        });
        unitPreference = v.findViewById(R.id.rgUnit);
        rbStandard = v.findViewById(R.id.standardUnit);
        rbMetrics = v.findViewById(R.id.metricUnit);
        unitPreference.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup2, int i) {

                // first child is the standard unit, any other is metric
                int idx = unitPreference.indexOfChild(rootView.findViewById(unitPreference.getCheckedRadioButtonId()));
                // The shared vitals lookup map is reset on every unit change, so data held there
                // under the old unit is discarded.
                VitalLookupContainer.vitalDataHashMap = new LinkedHashMap<>();

                if (idx == 0) {

                    // Converts only when the unit actually changes. The setChecked call in setData
                    // fires this listener after unitMeasurement is already set, so the values are
                    // not converted a second time.
                    if (!Objects.equals(unitMeasurement, "standard")) {
                        setStandardUnitValues(actualFloatingHeightValue);
                    }


                } else {

                    if (!Objects.equals(unitMeasurement, "metric")) {
                        setMetricUnitValues();
                    }
                }
            }
        });
        languagesTextView.setOnClickListener(languageClickListener);
        raceTextView.setOnClickListener(raceClickListener);
        ethnicityTextView.setOnClickListener(ethnictyClickListener);
        Button saveChangesBTN = rootView.findViewById(R.id.saveChanges);
        TextView changePasswordBTN = rootView.findViewById(R.id.change_password);

        // Create an ArrayAdapter using the string array and a default spinner
        ArrayList<Object> strList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gender_entries)));

        ArrayAdapter<?> adapter = new ArrayAdapter<Object>(ctx, R.layout.spinner_select_one_item, strList);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // Apply the adapter to the spinner
        prefixSpinner.setAdapter(new CustomSpinnerAdapter(adapter, R.layout.spinner_select_one_item, ctx));
        prefixSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));

        // Viewing another patient's profile hides the change-password link, so only a user's own
        // account can start that flow.
        if (UserPreference.getUserData(getActivity()).isViewingPatient()) {
            changePasswordBTN.setVisibility(View.GONE);
        }


        this.context = getActivity();

        // Both weight boxes accept decimals through the shared decimal filter; the max-value
        // checks below parse the text in the user's locale.
        weightStandardEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
        weightMetricEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
        weightStandardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (weightStandardEt.getText().length() > 0) {
                    if (Utils.convertLocaleStringToServerNumber(weightStandardEt.getText().toString()) > WEIGHT_STANDRD_MAX_VALUE) {

                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + WEIGHT_STANDRD_MAX_VALUE, Toast.LENGTH_SHORT).show();
                        int index = weightStandardEt.getText().length() - 1;

                        weightStandardEt.setText(Utils.localNumberFormat(weightStandardEt.getText().toString().substring(0, index)));
                        weightStandardEt.setSelection(weightStandardEt.getText().length());
                        return;
                    }
                }


                // Updates the stored weight only for user typing. Text written by the unit
                // converters while this box is unfocused leaves the unrounded converted value
                // untouched.
                if (weightStandardEt.isFocused()) {

                    if (weightStandardEt.getText().toString().length() > 0) {
                        actualFloatingWeightValue = Utils.convertLocaleStringToServerNumber(weightStandardEt.getText().toString());

                    } else {
                        actualFloatingWeightValue = 0;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

                BMITextChangeFunction();

            }
        });

        weightMetricEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (weightMetricEt.getText().length() > 0) {
                    if (Utils.convertLocaleStringToServerNumber(weightMetricEt.getText().toString()) > WEIGHT_METRIC_MAX_VALUE) {

                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + WEIGHT_METRIC_MAX_VALUE, Toast.LENGTH_SHORT).show();
                        int index = weightMetricEt.getText().length() - 1;

                        weightMetricEt.setText(Utils.localNumberFormat(weightMetricEt.getText().toString().substring(0, index)));
                        weightMetricEt.setSelection(weightMetricEt.getText().length());
                        return;
                    }
                }
                if (weightMetricEt.isFocused()) {
                    if (weightMetricEt.getText().toString().length() > 0) {
                        actualFloatingWeightValue = Utils.convertLocaleStringToServerNumber(weightMetricEt.getText().toString());

                    } else {
                        actualFloatingWeightValue = 0;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

                BMITextChangeFunction();
            }
        });

        feetEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (feetEt.isFocused()) {
                    if (feetEt.getText().toString().length() > 0) {
                        if (!Objects.equals(unitMeasurement, "standard")) {
                            actualFloatingHeightValue = Utils.convertLocaleStringToServerNumber(feetEt.getText().toString());
                        } else {
                            actualFloatingFeetValue = Utils.convertLocaleStringToServerNumber(feetEt.getText().toString());

                        }
                    } else {
                        actualFloatingFeetValue = 0;
                        actualFloatingHeightValue = 0;
                    }
                }

                // Over 303 the text is cut to its first two characters, so 304 becomes 30. In
                // standard mode the one-character length filter keeps feet below this cap.
                if (feetEt.getText().length() > 0) {
                    if (Utils.convertLocaleStringToServerNumber(feetEt.getText().toString()) > HEIGHT_MAX_VALUE) {

                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + HEIGHT_MAX_VALUE, Toast.LENGTH_SHORT).show();

                        feetEt.setText(feetEt.getText().toString().substring(0, 2));
                        feetEt.setSelection(feetEt.getText().length());
                        return;
                    }
                }
                BMITextChangeFunction();

            }
        });
        inchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inchEt.isFocused()) {
                    if (inchEt.getText().toString().length() > 0) {
                        actualFloatingInchValue = Double.parseDouble(inchEt.getText().toString());

                    } else {
                        actualFloatingInchValue = 0;
                    }
                }

                int val = 0;
                if (inchEt.getText().length() > 0) {
                    val = Integer.parseInt(inchEt.getText().toString());
                }
                if (inchEt.getText().length() > 0) {
                    // Over 11 the text is cut to two characters when it is longer than two, and to
                    // one otherwise. For example, 15 becomes 1.
                    if (val > INCH_MAX_VALUE) {

                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + INCH_MAX_VALUE, Toast.LENGTH_SHORT).show();

                        if (inchEt.getText().toString().length() > 2) {
                            inchEt.setText(inchEt.getText().toString().substring(0, 2));
                        } else {
                            inchEt.setText(inchEt.getText().toString().substring(0, 1));
                        }

                        inchEt.setSelection(inchEt.getText().length());
                        return;
                    }
                }

                BMITextChangeFunction();

            }
        });

        saveChangesBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(firstName.getText().toString())) {
                    Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
                } else if (TextUtils.isEmpty(lastName.getText().toString())) {
                    Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_last_name));
                } else if (firstName.getText().toString().length() > 0) {
                    if (lastName.getText().toString().length() > 0) {
                        if (weightStandardEt.getText().toString().length() > 0) {
                            if (isValidWeightValue(actualFloatingWeightValue)) {
                                saveChanges();
                            }
                        } else {
                            saveChanges();
                        }
                    } else {
                        Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
                    }
                } else {
                    Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
                }
            }
        });


        dateOfBirth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A stored literal "null" counts as no date. An existing date is parsed back from
                // the medium display format to seed the picker.
                if (dateOfBirth.getText().length() > 0 && !dateOfBirth.getText().toString().equalsIgnoreCase("null")) {

                    Calendar c = DateUtils.getCalendarFromMediumFormat(dateOfBirth.getText().toString());

                    int yearBirth, monthBirth, dayBirth;
                    yearBirth = c.get(Calendar.YEAR);
                    dayBirth = c.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based, so 1 is added to give the picker a month from
                    // 1 to 12.
                    monthBirth = c.get(Calendar.MONTH) + 1;
                    DatePickerPopup popup = new DatePickerPopup(getActivity(), "", dateOfBirth, dayBirth, monthBirth, yearBirth, true);
                    popup.show(dateOfBirth);

                } else {
                    if (!TextUtils.isEmpty(birthYear)) {
                        Calendar c = Calendar.getInstance();
                        int yearBirth, monthBirth, dayBirth;
                        yearBirth = c.get(Calendar.YEAR);
                        dayBirth = c.get(Calendar.DAY_OF_MONTH);
                        monthBirth = c.get(Calendar.MONTH) + 1;
                        DatePickerPopup popup = new DatePickerPopup(getActivity(), "", dateOfBirth, dayBirth, monthBirth, yearBirth, true);
                        popup.show(dateOfBirth);
                    } else {
                        int yearBirth, monthBirth, dayBirth;
                        yearBirth = Calendar.getInstance().get(Calendar.YEAR);
                        monthBirth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        dayBirth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        DatePickerPopup popup = new DatePickerPopup(getActivity(), "", dateOfBirth, dayBirth, monthBirth, yearBirth, true);
                        popup.show(dateOfBirth);
                    }
                }
            }
        });

        changePasswordBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showChangePasswordDialog();
            }
        });

    }

    /**
     * Builds the change-password dialog on each call and keeps it in customizeAlertDialog. The
     * save button checks the fields in a fixed order and shows the first failure as a toast.
     */
    private void showChangePasswordDialog() {

        try {
            View v = inflater.inflate(R.layout.change_password_tablet, parent, false);

            (customizeAlertDialog = new CustomizeAlertDialog(context, v).setCloseIcon()
                    .setTitle(context.getString(R.string.change_password))).show();
            Button saveChangesBTN = v.findViewById(R.id.saveButton);
            EditText oldPass = v.findViewById(R.id.oldPass);
            EditText newPass = v.findViewById(R.id.newPass);
            EditText confirmPass = v.findViewById(R.id.confirmPass);
            saveChangesBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (oldPass.getText().toString().length() > 0) {
                        if ((!newPass.getText().toString().trim().isEmpty())) {

                            if (Utils.isPasswordValid(newPass.getText().toString().trim())) {

                                if (!confirmPass.getText().toString().trim().isEmpty()) {
                                    // This comparison is on the untrimmed text, while the
                                    // emptiness and validity checks above use trimmed text, so a
                                    // trailing space makes the two fields differ.
                                    if (newPass.getText().toString().equals(confirmPass.getText().toString())) {
                                        String errorMsg = checkPasswordValidation(newPass.getText().toString());
                                        if (errorMsg == null) {
                                            errorMsg = checkPasswordValidation(confirmPass.getText().toString());
                                            if (errorMsg == null) {
                                                if (!isSamePassword(newPass.getText().toString(), oldPass.getText().toString())) {

                                                    String oldPassword = oldPass.getText().toString();
                                                    newPassword = newPass.getText().toString();
                                                    // Kept until the response arrives so the callback
                                                    // can store the new password in the cached user
                                                    // model.
                                                    savePasswordInModel = newPass.getText().toString();
                                                    String route = getString(R.string.mp_change_pass_post_v2_route);
                                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                                    params.put("newPassword", newPassword);
                                                    params.put("oldPassword", oldPassword);
                                                    // The web service singleton is destroyed before
                                                    // getInstance, so this request runs on a fresh
                                                    // instance tied to the current activity.
                                                    MyProfileWebService.destroy();
                                                    MyProfileWebService.getInstance(getActivity()).postData(true, changePassCallback,
                                                            UserPreference.getUserData(ctx).getSessionToken(),
                                                            getActivity(), route, params);

                                                } else {
                                                    Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.old_password_and_new_password_can_t_be_same));
                                                }
                                            } else {
                                                Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), checkPasswordValidation(confirmPass.getText().toString()));
                                            }

                                        } else {
                                            Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), checkPasswordValidation(newPass.getText().toString()));
                                        }

                                    } else {
                                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.new_password_and_confirm_password));
                                    }
                                } else {
                                    Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.enter_confirm_password));
                                }


                            } else {
                                Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.password_length));
                            }

                        } else {

                            Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.enter_password));

                        }
                    } else {

                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.old_password_cannot_be_blank_));

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive, so "Abc123" and "abc123" count as the same password and are rejected as a
     * change.
     */
    private boolean isSamePassword(String newPass, String oldPass) {
        return newPass.equalsIgnoreCase(oldPass);
    }

    /**
     * Returns null when the password passes; otherwise it returns the message for an empty or
     * invalid password, which the caller shows as a toast.
     */
    private String checkPasswordValidation(String pass) {
        String message = null;
        if (TextUtils.isEmpty(pass)) {
            message = this.getResources().getString(R.string.enter_password);
        } else {
            if (!Utils.isPasswordValid(pass)) {
                message = getResources().getString(R.string.password_length);
            }
        }
        return message;
    }

    /**
     * Recomputes BMI only when the current unit's weight box has text; an empty height counts as
     * zero. Any parse failure is caught and leaves the previous BMI text in place.
     */
    private void BMITextChangeFunction() {
        try {
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                if (weightStandardEt.getText().length() > 0) {

                    Double feetInInches = 0.0;
                    Double heightInInches = 0.0;
                    // Standard height is feet from the text times 12 plus the stored inch value.
                    // For example, 5 ft and 6 in give 60 + 6 = 66 inches.
                    if (feetEt.getText().length() > 0) {
                        feetInInches = Utils.convertLocaleStringToServerNumber(feetEt.getText().toString()) * 12;
                    }
                    if (inchEt.getText().toString().length() > 0) {
                        heightInInches = actualFloatingInchValue;
                    }
                    Double heightInFinalInches = feetInInches + heightInInches;

                    double weightInLbs = actualFloatingWeightValue;

                    bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI(heightInFinalInches, weightInLbs,
                            "standard")));

                }
            } else {
                if (weightMetricEt.getText().toString().length() > 0) {
                    // This local shadows the field, so metric BMI uses the weight as typed rather
                    // than the stored value.
                    Double actualFloatingWeightValue = Utils.convertLocaleStringToServerNumber(weightMetricEt.getText().toString());
                    Double heightInCm = 0.0;
                    if (feetEt.getText().toString().length() > 0) {
                        // The centimetre text is parsed with Double.parseDouble, not the
                        // locale-aware helper used for weight.
                        heightInCm = Double.parseDouble(feetEt.getText().toString());
                    }
                    double weightInKg = actualFloatingWeightValue;
                    bmiCalculationEt.setText(Utils.localNumberFormat(String.valueOf(Utils.calculateBMI(heightInCm,
                            weightInKg, "metric"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the form to centimetres and kilograms, only when not already metric. Feet and
     * inches are converted to centimetres, and the display copy goes through
     * convertToSingleFraction.
     */
    private void setMetricUnitValues() {

        if (!Objects.equals(unitMeasurement, "metric")) {
            // convert into cm
            weightMetricEt.setVisibility(View.VISIBLE);
            weightStandardEt.setVisibility(View.GONE);
            actualFloatingHeightValue = Utils.convertFeetandInchesToCentimeter("" + actualFloatingFeetValue, "" + actualFloatingInchValue);
            // convert fixed
            double displayHeight = Utils.convertToSingleFraction(actualFloatingHeightValue);
            // The feet box now holds centimetres, so it accepts decimals instead of the
            // single-digit limit used in standard mode.
            feetEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
            if (actualFloatingHeightValue > 0) {
                feetEt.setText(Utils.localNumberFormat(displayHeight + ""));
            } else {
                feetEt.setText("");
            }
            inchEt.setText("");
            // Weight is converted only if it is currently held in pounds. The stored value keeps
            // full precision, and the box shows it formatted by Utils.getDecimalFormat.
            if (weightUnit.equalsIgnoreCase("lbs")) {
                // convert to kg
                Double actualWeightKg = Utils.convertToKg(actualFloatingWeightValue);
                if (actualWeightKg > 0) {

                    actualFloatingWeightValue = actualWeightKg;
                    String singleFloatNumber = Utils.getDecimalFormat().format(actualFloatingWeightValue);
                    displaySingleFloatingWeightValue = Double.parseDouble(singleFloatNumber);
                    weightMetricEt.setText(Utils.localNumberFormat(displaySingleFloatingWeightValue + ""));
                    bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI(actualFloatingHeightValue, actualWeightKg,
                            "metric")));
                }
            }
            // These unit fields are set last, and every later conversion and the save code read
            // them.
            weightUnit = "Kg";
            standardWeightUnit.setText("Kg");
            inchEt.setVisibility(View.GONE);
            unitMeasurement = "metric";
            standardInchUnit.setVisibility(View.GONE);
            standardFeetUnit.setText(standardCMUnitStr);

        }
    }

    /**
     * Fills the marital status spinner from the lookup map's values in its iteration order. If the
     * lookup supplies labels, it renames the sex radio buttons, which changes the sex text matched
     * and saved.
     */
    private void setProfileLookup() {
        if (profileLookupModel != null) {

            ArrayList<Object> maritalStrList = new ArrayList<>(profileLookupModel.getMaritalStatus().values());

            ArrayAdapter<?> adapter1 = new ArrayAdapter<Object>(ctx, R.layout.spinner_select_one_item, maritalStrList);
            // Specify the layout to use when the list of choices appears
            adapter1.setDropDownViewResource(com.iCancerHelp.ichframework.R.layout.spinner_item_layout);
            // Apply the adapter to the spinner
            martialStatusSpinner.setAdapter(new CustomSpinnerAdapter(adapter1, R.layout.spinner_select_one_item, ctx));
            martialStatusSpinner.setPrompt(ctx.getResources().getString(R.string.select_one));
            if (profileLookupModel.getGender() != null) {
                if (profileLookupModel.getGender().containsKey("male"))
                    rbMale.setText(profileLookupModel.getGender().get("male"));
                if (profileLookupModel.getGender().containsKey("female"))
                    rbFemale.setText(profileLookupModel.getGender().get("female"));
            }

        }
    }

    /**
     * The parameter shadows the field of the same name; callers pass the height in centimetres.
     * Switches the form to feet, inches and pounds.
     */
    private void setStandardUnitValues(double actualFloatingHeightValue) {

        double heightInInch = 0.0;
        weightMetricEt.setVisibility(View.GONE);
        weightStandardEt.setVisibility(View.VISIBLE);
        // Limits the feet box to one character, so standard heights run from 0 to 9 feet.
        feetEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        if (actualFloatingHeightValue > 0) {
            // convertCentimeterToHeight returns feet and inches separated by a comma. The feet
            // part goes to the box, the inch box shows the inches rounded, and
            // actualFloatingInchValue keeps the unrounded inches.
            String feet = Utils.convertCentimeterToHeight(actualFloatingHeightValue);
            String heightArr[] = feet.split(",");
            feetEt.setText(heightArr[0].trim());
            actualFloatingFeetValue = Double.parseDouble(heightArr[0].trim());
            actualFloatingInchValue = Double.parseDouble(heightArr[1].trim());
            inchEt.setText(String.valueOf(Math.round(actualFloatingInchValue)));
            // Total inches feed the BMI computed below. For example, "5, 6" gives 5 × 12 + 6 = 66.
            heightInInch = Double.parseDouble(heightArr[0]) * 12 + Double.parseDouble(heightArr[1]);
        } else {
            feetEt.setText("");
            inchEt.setText("");
        }


        // Weight is converted from kilograms only when weightUnit says that is what it holds, so
        // calling this twice does not convert twice.
        if (weightUnit.equalsIgnoreCase("Kg")) {
            if (actualFloatingWeightValue > 0) {
                double weightLb = Utils.convertToLb(actualFloatingWeightValue);
                actualFloatingWeightValue = weightLb;
                displaySingleFloatingWeightValue = Utils.convertToSingleFraction(actualFloatingWeightValue);
                weightStandardEt.setText(Utils.localNumberFormat(displaySingleFloatingWeightValue + ""));
                bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI(heightInInch, actualFloatingWeightValue,
                        "standard")));
            }
        }
        weightUnit = "lbs";
        standardWeightUnit.setText("lbs");
        inchEt.setVisibility(View.VISIBLE);
        unitMeasurement = "standard";
        standardInchUnit.setVisibility(View.VISIBLE);
        standardFeetUnit.setText("ft");

    }

    @Override
    public void setData(JSONObject jsonObject) {
        // Lookup labels must be applied first, because the sex matching and marital status spinner
        // below read the radio labels and lookup values.
        setProfileLookup();
        try {
            JSONObject msgObj = jsonObject.getJSONObject("message");
            Gson gson = new Gson();
            PersonalInfo model = gson.fromJson(msgObj.toString(), PersonalInfo.class);
            if (model.getUserName() != null)
                userName.setText(model.getUserName());
            if (model.getFirstName() != null)
                firstName.setText(model.getFirstName());
            if (model.getLastName() != null)
                lastName.setText(model.getLastName());
            if (model.getNickname() != null)
                screenName.setText(model.getNickname());
            if (model.getSex() != null)
                sex = model.getSex();
            String prefix = model.getPrefix();
            String maritalStatus = model.getMaritalStatus();
            // Each selection map is reset before the optional server value is copied in, so a
            // missing list leaves an empty map for saveChanges.
            selectedLangauageMap = new HashMap<>();
            if (model.getLanguages() != null) {
                selectedLangauageMap = model.getLanguages();
                String lang = showListAsSperatedCommaString(new ArrayList<>(model.getLanguages().values()));
                languagesTextView.setText(lang);

            }

            selectedEthnicityMap = new HashMap<>();
            if (model.getEthnicity() != null) {
                selectedEthnicityMap = model.getEthnicity();
                String ethnicity = showListAsSperatedCommaString(new ArrayList<>(model.getEthnicity().values()));
                ethnicityTextView.setText(ethnicity);

            }
            selectedRaceMap = new HashMap<>();
            if (model.getRace() != null) {
                selectedRaceMap = model.getRace();
                String race = showListAsSperatedCommaString(new ArrayList<>(model.getRace().values()));
                raceTextView.setText(race);
            }
            if (model.getSex() != null) {
                // The server value is matched to a radio label ignoring case, and sex then takes
                // the label's exact text.
                if (sex.equalsIgnoreCase(rbFemale.getText().toString())) {
                    rbFemale.setChecked(true);
                    sex = rbFemale.getText().toString();
                } else if (sex.equalsIgnoreCase(rbMale.getText().toString())) {
                    rbMale.setChecked(true);
                    sex = rbMale.getText().toString();
                }
            }


            setSpinner(prefixSpinner, Objects.requireNonNull(getActivity()).getResources().getStringArray(R.array.gender_entries), prefix);
            if (maritalStatus != null) {
                if (profileLookupModel.getMaritalStatus() != null)
                    setSpinner(martialStatusSpinner, new ArrayList(profileLookupModel.getMaritalStatus().values()), maritalStatus);
            }
            // The server stores weight in kilograms and height in centimetres, which matches the
            // units saveChanges sends.
            this.actualFloatingWeightValue = model.getWeight();
            actualFloatingHeightValue = model.getHeight();
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                // weightUnit is set to "Kg" before converting, so setStandardUnitValues turns the
                // server kilograms into pounds.
                weightUnit = "Kg";
                setStandardUnitValues(actualFloatingHeightValue);
                // This triggers the unit listener, but unitMeasurement is already "standard", so
                // no second conversion happens.
                rbStandard.setChecked(true);
            } else {
                rbMetrics.setChecked(true);
                unitPreference.findViewById(R.id.metricUnit).setSelected(true);
                weightMetricEt.setVisibility(View.VISIBLE);
                weightStandardEt.setVisibility(View.GONE);
                // In metric mode the server values are shown directly, with no conversion.
                weightMetricEt.setText(Utils.localNumberFormat("" + this.actualFloatingWeightValue));
                if (actualFloatingHeightValue > 0) {
                    getRoundHeightValue(actualFloatingHeightValue);
                } else {
                    feetEt.setText("");
                }
                weightUnit = "Kg";
                standardWeightUnit.setText("Kg");
                inchEt.setVisibility(View.GONE);
                standardInchUnit.setVisibility(View.GONE);
                standardFeetUnit.setText("cm");
                if (actualFloatingHeightValue > 0 && this.actualFloatingWeightValue > 0) {
                    bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI
                            (actualFloatingHeightValue, this.actualFloatingWeightValue,
                                    "metric")));
                }
            }
            String bd = model.getBirthDate();

            // The server date is in yyyy-MM-dd form and is shown in medium format; an empty value
            // or the literal "null" clears the field.
            if (bd.length() > 0 && !bd.equalsIgnoreCase("null")) {
                dateOfBirth.setText(DateUtils.getYYYY_MM_DDToMediumFormat(bd));
            } else {
                dateOfBirth.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this does not round: it shows the full centimetre value with local number
     * formatting and sets the decimal filter.
     */
    private void getRoundHeightValue(double actualFloatingHeightValue) {
        feetEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});

        feetEt.setText(Utils.localNumberFormat(actualFloatingHeightValue + ""));
    }

    /**
     * The chosen units are saved to preferences before the request is built, so they persist even
     * if the save fails. Any exception while building parameters skips the request.
     */
    private void saveChanges() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            AppSharedPref.setWeightUnit(Objects.requireNonNull(getActivity()), weightUnit);
            AppSharedPref.setUnitMeasurement(ctx, unitMeasurement);
            params.put("firstName", firstName.getText().toString());
            params.put("lastName", lastName.getText().toString());
            params.put("sex", sex);

            // BMI is sent as the text shown in the box.
            params.put("bmi", bmiCalculationEt.getText().toString());


            params.put("languages", new ArrayList<>(selectedLangauageMap.values()));
            params.put("ethnicity", new ArrayList<>(selectedEthnicityMap.values()));


            params.put("race", new ArrayList<>(selectedRaceMap.values()));


            // The prefix is always sent empty, whatever the prefix spinner shows.
            params.put("prefix", "");
            params.put("maritalStatus", martialStatusSpinner.getSelectedItem());
            if (dateOfBirth.getText() != null && dateOfBirth.getText().length() > 0) {
                params.put("birthDate", DateUtils.convertYYYY_MM_DDToServerFormat(dateOfBirth.getText().toString()));
            } else {
                params.put("birthDate", "");
            }

            // Pounds are converted to kilograms before sending. An empty weight box sends an empty
            // string instead of a number.
            if (unitMeasurement.equals("standard")) {
                if (weightStandardEt.getText().toString().length() > 0) {
                    params.put("weight", Utils.convertToKg(actualFloatingWeightValue));
                } else {
                    params.put("weight", "");
                }
            } else {
                if (weightMetricEt.getText().toString().length() > 0) {
                    params.put("weight", actualFloatingWeightValue);
                } else {
                    params.put("weight", "");
                }
            }
            params.put("unitPreference", unitMeasurement);
            params.put("nickname", screenName.getText().toString());

            // Standard height is rebuilt in centimetres from the feet text and the stored inch
            // value. Metric mode sends the stored centimetres as a string.
            if (unitMeasurement.equals("standard")) {
                params.put("height", Utils.convertFeetandInchesToCentimeter(feetEt.getText().toString(),
                        actualFloatingInchValue + ""));
            } else {
                params.put("height", "" + actualFloatingHeightValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        String route = getResources().getString(R.string.mp_personal_v2_put_route);
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        // Same fresh-instance step as the password request; the progress bar is shown first and
        // hidden in saveCallback.
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, sessionToken, getActivity(), route, params);

    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.personal_information), ctx, true);
    }

    /**
     * The limit is 999.9 kg, or its pound equivalent from convertToLb in standard mode. Zero and
     * negative weights fail, and the toast names the limit.
     */
    private boolean isValidWeightValue(double actualFloatingWeightValue) {
        boolean isMeasurementValueRight = false;
        double allowedMaxValue = WEIGHT_METRIC_MAX_VALUE;
        if (unitMeasurement.equals("standard")) {
            allowedMaxValue = Utils.convertToLb(WEIGHT_METRIC_MAX_VALUE);
        }
        if (actualFloatingWeightValue > 0 && actualFloatingWeightValue <= allowedMaxValue) {
            isMeasurementValueRight = true;
        } else {
            Toast.makeText(ctx,
                    ctx.getResources().getString(R.string.str_please_enter_values_greter_thn_) + " " + allowedMaxValue, Toast.LENGTH_SHORT).show();
        }
        return isMeasurementValueRight;
    }

    /**
     * Ignores responses that arrive after the fragment is detached or that are null. On success
     * (1) it shows the server message and writes the new password into the stored user data.
     */
    private final WebServiceV2.WebServiceCallback changePassCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded() && jsonObject != null) {
                try {
                    int success = jsonObject.getInt(Constants.SUCCESS_KEY);
                    if (success == 1) {
                        Utils.showCustomToast(Objects.requireNonNull(getActivity()), Constants.SUCCESS_KEY, jsonObject.getString(Constants.MESSAGE_KEY));
                        UserModel userData = UserPreference.getUserData(Objects.requireNonNull(getActivity()));
                        if (savePasswordInModel != null)
                            userData.setPassword(savePasswordInModel);
                        UserPreference.setUserData(getActivity(), userData);
                    } else {
                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), jsonObject.getString(Constants.MESSAGE_KEY));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Hides the progress bar once attached. On success it copies the non-empty names and the sex
     * into the cached user model, with the full name set to first and last joined by a space.
     */
    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        Utils.showCustomToast(getActivity(),
                                Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title),
                                getActivity().getResources().getString(R.string.record_saved));
                        UserModel userData = UserPreference.getUserData(getActivity());
                        if (!firstName.getText().toString().isEmpty())
                            userData.setFirstName(firstName.getText().toString());
                        if (!lastName.getText().toString().isEmpty())
                            userData.setLastName(lastName.getText().toString());
                        if (sex != null) {
                            userData.setGender(sex);
                            userData.setSex(sex);
                        }
                        if (!firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty())
                            userData.setFullName(firstName.getText().toString() + " " + lastName.getText().toString());
                        UserPreference.setUserData(getActivity(), userData);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}

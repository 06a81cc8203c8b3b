/*
 * Loads profile lookups and then the personal information through MyProfileWebService, and hands
 * the reply to the subclass's setData. The lookups, parsed into ProfileLookupModel, feed three
 * multi-choice pickers, each opened by one of the click listeners. A picker writes the chosen keys
 * and names into its selected map and its TextView. The spinner helpers let subclasses select a
 * saved value in spinners whose first row is a "select one" row.
 */
package com.iCancerHelp.ichframework.medicalsummary.edit.fragments;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.network.MyProfileWebService;
import com.selbevan.PatientApp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base of the personal information screen: loads the profile lookups and then the profile, which
 * it hands to setData; the languages, race and ethnicity pickers keep the picked entries (key to
 * name) in their maps.
 */
public abstract class ProfileInformationBaseFragment extends ProfileBaseFragment {

    /** Lookup lists of the profile, each key to display name. */
    public static class ProfileLookupModel {
        /**
         * Gson fills these by field name from the "message" object; LinkedHashMap keeps the
         * reply's key order, which the pickers show.
         */
        private LinkedHashMap<String, String> maritalStatus;
        private LinkedHashMap<String, String> gender;
        private LinkedHashMap<String, String> languages;
        private LinkedHashMap<String, String> race;
        private LinkedHashMap<String, String> ethnicity;

        public LinkedHashMap<String, String> getMaritalStatus() { return maritalStatus; }
        public LinkedHashMap<String, String> getGender() { return gender; }
    }

    protected ProfileLookupModel profileLookupModel;
    protected TextView languagesTextView;
    protected TextView raceTextView;
    protected TextView ethnicityTextView;
    /**
     * Key to display name of what the user picked; it starts empty and is replaced wholesale each
     * time its picker's OK is pressed.
     */
    protected HashMap<String, String> selectedLangauageMap = new HashMap<>();
    protected HashMap<String, String> selectedRaceMap = new HashMap<>();
    protected HashMap<String, String> selectedEthnicityMap = new HashMap<>();

    /**
     * Before the lookups arrive profileLookupModel is null, so the picker gets null and opens
     * nothing.
     */
    protected final View.OnClickListener languageClickListener =
            v -> showPicker(profileLookupModel == null ? null : profileLookupModel.languages, selectedLangauageMap, languagesTextView);
    protected final View.OnClickListener raceClickListener =
            v -> showPicker(profileLookupModel == null ? null : profileLookupModel.race, selectedRaceMap, raceTextView);
    protected final View.OnClickListener ethnictyClickListener =
            v -> showPicker(profileLookupModel == null ? null : profileLookupModel.ethnicity, selectedEthnicityMap, ethnicityTextView);

    public abstract void setData(JSONObject jsonObject);

    /** Loads the lookups, then the personal information, and ends in setData with the reply. */
    protected void getPersonalInformationData() {
        // The token is read once, so both requests below carry the same session token.
        final String token = UserPreference.getUserData(getActivity()).getSessionToken();
        showProgressBar();
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, lookups -> {
            // Replies can come after the fragment is detached; returning here keeps getActivity
            // and getString from running without a host.
            if (!isAdded())
                return;
            // A missing or empty lookup reply leaves profileLookupModel as it was, and the
            // personal information is still requested.
            if (lookups != null && lookups.optJSONObject("message") != null)
                profileLookupModel = new Gson().fromJson(lookups.optJSONObject("message").toString(), ProfileLookupModel.class);
            MyProfileWebService.getInstance(getActivity()).getData(false, response -> {
                if (!isAdded())
                    return;
                // The progress bar is hidden even when the reply is null, but setData only runs
                // with a reply.
                hideProgressBar();
                if (response != null)
                    setData(response);
            }, token, getActivity(), getString(R.string.mp_personal_v2_get_route));
        }, token, getActivity(), getString(R.string.mp_profile_lookup_get_route));
    }

    private void showPicker(LinkedHashMap<String, String> all, HashMap<String, String> selected, TextView target) {
        if (all == null)
            return;
        // keys and names come from the same LinkedHashMap, so the same index pairs a key with its
        // name.
        final String[] keys = all.keySet().toArray(new String[0]);
        final String[] names = all.values().toArray(new String[0]);
        final boolean[] checked = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++)
            checked[i] = selected.containsKey(keys[i]);
        // The dialog edits only the checked copy, so Cancel leaves selected and the TextView
        // untouched.
        new AlertDialog.Builder(getActivity())
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // OK rebuilds selected from scratch, so unticked entries are dropped. For
                    // example, ticking the first and third of three entries stores exactly those
                    // two pairs.
                    selected.clear();
                    for (int i = 0; i < keys.length; i++)
                        if (checked[i])
                            selected.put(keys[i], names[i]);
                    // The text follows HashMap iteration order, not the lookup order shown in the
                    // dialog.
                    target.setText(showListAsSperatedCommaString(new ArrayList<>(selected.values())));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    protected String showListAsSperatedCommaString(ArrayList<String> list) {
        // An empty list gives an empty string.
        return TextUtils.join(", ", list);
    }

    /** Selects value in a spinner whose adapter has the "select one" row first. */
    protected void setSpinner(Spinner spinner, String[] items, String value) {
        setSpinner(spinner, Arrays.asList(items), value);
    }

    protected void setSpinner(Spinner spinner, List<?> items, String value) {
        // The +1 skips the "select one" row: items {"Single","Married"} with value "Married" gives
        // index 1 and selection 2. A value not in items leaves the spinner as it was.
        int index = items.indexOf(value);
        if (index >= 0)
            spinner.setSelection(index + 1);
    }
}

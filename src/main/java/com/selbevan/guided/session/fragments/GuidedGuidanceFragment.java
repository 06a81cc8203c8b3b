/*
 * Inflates the shared message layout and fills its text either from JSON handed in earlier through
 * setGuidanceJson or, when none was set, from the session-wide guidance fetched from the server.
 * Both paths end in showGuidance, which reads the "guidance" string. setGuidanceJson therefore has
 * to be called before the view is created, or the fetch runs instead.
 */
package com.selbevan.guided.session.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTHelper;

import org.json.JSONObject;

/**
 * Guidance after a module (the JSON set by setGuidanceJson) or, without one, for the whole
 * session as the server gives it from the posted answers.
 */
public class GuidedGuidanceFragment extends Fragment {

    private JSONObject guidanceJson;
    private TextView guidanceText;

    public void setGuidanceJson(JSONObject guidanceJson) {
        this.guidanceJson = guidanceJson;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_message_view, container, false);
        guidanceText = view.findViewById(R.id.guided_message);
        if (guidanceJson != null) {
            showGuidance(guidanceJson);
        } else {
            // A null stepKey makes HTHelper use the route without a step key, so the guidance
            // covers the whole session.
            new HTHelper().getGuidance(false, null, getActivity(), new HTHelper.GuidedSessionCallback() {
                @Override
                public void onResponseRecieved(Object object) {
                    showGuidance((JSONObject) object);
                }

                @Override
                public void onError(String error) {
                    // Any request failure replaces the text with the generic error, whatever
                    // message came back.
                    guidanceText.setText(R.string.status_error_msg_2);
                }
            });
        }
        return view;
    }

    private void showGuidance(JSONObject guidance) {
        // A null JSON (the response had no "data") and a missing "guidance" key both give an empty
        // string, since optString returns "" for an absent key, and so both show the no-guidance
        // text.
        String text = guidance == null ? "" : guidance.optString("guidance");
        if (text.isEmpty()) {
            guidanceText.setText(R.string.guided_no_guidance);
        } else {
            guidanceText.setText(text);
        }
    }
}

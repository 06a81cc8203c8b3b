package com.selbevan.guided.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTMedicationStep;

/**
 * The medication module of a guided session. The medication list itself belongs to the
 * medication module, which is not in this part of the app.
 */
public class GuidedMedicationSessionFragment extends Fragment {

    private HTMedicationStep model;

    public void setModel(HTMedicationStep model) {
        this.model = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_message_view, container, false);
        ((TextView) view.findViewById(R.id.guided_message)).setText(R.string.guided_medication_text);
        return view;
    }
}

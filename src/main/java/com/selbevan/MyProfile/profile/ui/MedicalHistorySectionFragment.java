/*
 * Shows one medical-history section as a plain titled view. The text is swapped for the section's
 * name from medical_history_array, picked by the index that newInstance stores.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.PatientApp.R;

/** A medical-history section other than social history; its own content is not part of this code. */
public class MedicalHistorySectionFragment extends ProfileBaseFragment {

    /**
     * The index goes into the arguments bundle so it survives the fragment being recreated.
     * onCreateView reads it back under the same "index" key.
     */
    public static MedicalHistorySectionFragment newInstance(int index) {
        MedicalHistorySectionFragment fragment = new MedicalHistorySectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires plainView's view to be a TextView.
        TextView view = (TextView) plainView(R.string.mp_history_title);
        // Needs the arguments set by newInstance, and the index must be a position within
        // medical_history_array.
        view.setText(getResources().getStringArray(R.array.medical_history_array)[getArguments().getInt("index")]);
        return view;
    }
}

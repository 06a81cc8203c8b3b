package com.iCancerHelp.ichframework.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.PatientApp.R;

/** The "people I take care of" screen; its own content is not part of this code. */
public class ChangeUserFragment extends ProfileBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return plainView(R.string.people_i_take_care_of_);
    }
}

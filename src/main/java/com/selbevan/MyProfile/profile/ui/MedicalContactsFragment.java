package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.careinterface.MedicalProviderListener;
import com.selbevan.PatientApp.R;

/** Medical provider screen whose own content is not part of this code: a plain view with its title. */
public class MedicalContactsFragment extends ProfileBaseFragment {
    private MedicalProviderListener medicalProviderListener;

    public void setMedicalProviderListener(MedicalProviderListener listener) {
        medicalProviderListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return plainView(R.string.my_medical_contacts);
    }
}

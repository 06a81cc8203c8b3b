package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.PatientApp.R;

/** Profile screen whose own content is not part of this code: a plain view with its title. */
public class InviteCareTakerFragment extends ProfileBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return plainView(R.string.mp_invite_caretaker_str);
    }
}

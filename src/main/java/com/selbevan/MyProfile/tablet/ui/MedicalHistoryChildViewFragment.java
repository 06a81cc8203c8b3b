/*
 * onCreateView inflates the back header, picks the section fragment and places it on the child
 * back stack. back() unwinds the child stack before the parent's. headerText is shared by
 * onCreateView and changeTitle.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.ui.MedicalHistorySectionFragment;
import com.selbevan.MyProfile.v2.ui.SocialHistoryInfoTypeList;
import com.selbevan.PatientApp.R;

/**
 * Hosts one medical-history section, chosen by the "index" argument (the medical_history_array
 * position), in fl_my_profile_child_container under a back header whose title changeTitle sets.
 */
public class MedicalHistoryChildViewFragment extends ProfileBaseFragment {
    /**
     * Position of social history in medical_history_array. That entry gets
     * SocialHistoryInfoTypeList; every other index gets MedicalHistorySectionFragment.
     */
    private static final int SOCIAL_HISTORY = 2;
    /**
     * Null until onCreateView has run, which is why changeTitle checks it.
     */
    private TextView headerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        headerText = view.findViewById(R.id.headerText);
        view.findViewById(R.id.backButton).setOnClickListener(v -> back());
        // Runs only on first creation, because after a restore the child fragment manager brings
        // back its own fragments and back stack. Without arguments nothing is added and the title
        // stays as inflated.
        if (savedInstanceState == null && getArguments() != null) {
            int index = getArguments().getInt("index");
            changeTitle(getResources().getStringArray(R.array.medical_history_array)[index]);
            Fragment section = index == SOCIAL_HISTORY ? new SocialHistoryInfoTypeList()
                    : MedicalHistorySectionFragment.newInstance(index);
            // The first section is itself put on the child back stack, so with no inner screen the
            // child stack count is 1.
            getChildFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.fl_my_profile_child_container, section).commit();
        }
        return view;
    }

    /** An inner screen is popped first; then this host leaves its parent's container. */
    private void back() {
        // A count of 1 means only the first section is showing. Popping it would leave an empty
        // container, so the parent handles that case instead.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // When the host is not on the parent's back stack, removing itself is how it leaves.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void changeTitle(String title) {
        if (headerText != null)
            headerText.setText(title);
    }
}

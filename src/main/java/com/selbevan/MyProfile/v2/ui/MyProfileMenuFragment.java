/*
 * A tap passes the row position to openSection, which picks the activity or the in-place container
 * by device type. newSection maps the position to the fragment that both paths show.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.navigation.header.BaseFragment;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.profile.ui.PersonalInformationFragment;
import com.selbevan.PatientApp.R;

/**
 * My profile module (126): lists the profile sections. Phones open a section in
 * MyProfileContainerActivity; tablets show it beside the list in fl_my_profile_container.
 */
public class MyProfileMenuFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_menu, container, false);
        ListView lv = view.findViewById(R.id.lv_my_profile_menu);
        lv.setAdapter(new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.my_profile_menu_array)));
        lv.setOnItemClickListener((adapterView, row, pos, id) -> openSection(pos));
        return view;
    }

    private void openSection(int index) {
        if (Utils.isTablet(getActivity())) {
            // Empties this fragment's child back stack so entries left from the previous section
            // cannot be popped back over the new one.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_my_profile_container, newSection(index)).commit();
        } else {
            startActivity(new Intent(getActivity(), MyProfileContainerActivity.class).putExtra("index", index));
        }
    }

    /** The screen of a my_profile_menu_array position. */
    static Fragment newSection(int index) {
        // Position 0, and any position outside 1 to 3, gives personal information. For example, 2
        // gives the medical provider list.
        switch (index) {
            case 1:
                return new MedicalHistoryElementsListFragment();
            case 2:
                return new MyMedicalProvidersInfoTypeList();
            case 3:
                return new CaregiverInfoTypeList();
            default:
                return new PersonalInformationFragment();
        }
    }
}

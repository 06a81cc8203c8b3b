/*
 * Lists the medical provider types and opens the tapped one in a CareTeamChildViewFragment,
 * passing its position as "index". That child opens medical contacts for 0, pharmacies for 1 and
 * hospitals for 2, so the order of medical_provider_array decides which screen each row reaches.
 * On tablets the child is added on top of this list with a back-stack entry; on phones
 * FragmentUtils.replaceFragment puts it into the same container.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iCancerHelp.ichframework.Utills.FragmentUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class MyMedicalProvidersInfoTypeList extends ProfileBaseFragment {
    /*====================UI Controls======================*/

    private Context ctx;
    /*====================UI Controls======================*/

    /*===================fragment view============================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View profileBaseFragmentView = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(profileBaseFragmentView);
        return profileBaseFragmentView;
    }

    private void getUiControls(View view) {
        // Kept for onResume, which needs a context for the header; it is set here because
        // onCreateView runs before onResume.
        ctx = getActivity();
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources()
                .getStringArray(R.array.medical_provider_array));
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                openChildScreen(pos);
            }
        });
    }
    /*===================fragment view============================*/

    /*==================open the care team screen for the index========================*/
    private void openChildScreen(int index) {
        CareTeamChildViewFragment careTeamChildViewFragment = new CareTeamChildViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        careTeamChildViewFragment.setArguments(bundle);

        if (Utils.isTablet(getActivity())) {//tablet view
            // The tag is the MedicalHistoryChildViewFragment class name, the same tag the other
            // lists in this package give their child screens.
            Objects.requireNonNull(getFragmentManager()).beginTransaction().
                    add(R.id.fl_my_profile_container, careTeamChildViewFragment,
                            MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();
        }else {//mobile view
            FragmentUtils.replaceFragment(getActivity(), careTeamChildViewFragment, R.id.fl_my_profile_container);
        }
    }
    /*==================open the care team screen for the index========================*/

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_contact),ctx);
    }

}

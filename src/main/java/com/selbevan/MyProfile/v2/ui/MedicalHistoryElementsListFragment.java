/*
 * Lists the medical history categories and opens the tapped one in a
 * MedicalHistoryChildViewFragment, passing its position as the "index" argument. On tablets the
 * child is added on top of this list with a back-stack entry tagged by its class name. On phones
 * FragmentUtils.addFragmentWithOutStack places it in the same container. onResume sets the main
 * header to the medical history title.
 */
package com.selbevan.MyProfile.v2.ui;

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
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class MedicalHistoryElementsListFragment extends ProfileBaseFragment {

    /*===================fragment view============================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View profileBaseFragmentView = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(profileBaseFragmentView);
        return profileBaseFragmentView;
    }

    private void getUiControls(View view) {
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        // Rows come from medical_history_array, and a row's position in that array is the index
        // handed to the child.
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources()
                .getStringArray(R.array.medical_history_array));
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The position is passed through unchanged; MedicalHistoryChildViewFragment
                // decides what each index opens.
                openChildScreen(pos);
            }
        });
    }
    /*===================fragment view============================*/
    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_history_title),getActivity());
    }
    // open the medical history child screen for the given index
    private void openChildScreen(int index) {
        MedicalHistoryChildViewFragment medicalHistoryChildViewFragment = new MedicalHistoryChildViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        medicalHistoryChildViewFragment.setArguments(bundle);

        // The tablet path keeps this list in the container underneath, so popping the entry shows
        // it again.
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull(getFragmentManager()).beginTransaction().
                    add(R.id.fl_my_profile_container, medicalHistoryChildViewFragment,
                            MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();
        }else {
            FragmentUtils.addFragmentWithOutStack(getActivity(),
                    medicalHistoryChildViewFragment, R.id.fl_my_profile_container);
        }
    }

}

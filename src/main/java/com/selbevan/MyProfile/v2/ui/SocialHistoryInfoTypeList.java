/*
 * Shows the social history list, where any row opens the tobacco use screen whatever position is
 * tapped. On tablets this fragment runs inside a MedicalHistoryChildViewFragment: titles go to
 * that parent's header through changeTitle, and the tobacco screen replaces the parent's child
 * container. On phones only the main header is set, and the tobacco screen is added to the
 * activity container. When this view is destroyed the main header returns to the medical history
 * title.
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
import com.selbevan.MyProfile.profile.ui.TobaccoUseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class SocialHistoryInfoTypeList extends ProfileBaseFragment {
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
        ctx = getActivity();
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.social_history_array));
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The position is ignored, so every row of social_history_array leads to the same
                // screen.
                tobaccoUse();
            }
        });
    }
    /*===================fragment view============================*/


    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.social_history), getActivity());
        // Sets the main header and, on tablets, the parent frame's title to the social history
        // label.
        changeTitle(getString(R.string.social_history));
    }

    private void changeTitle(String title){
        // On tablets the parent must be a MedicalHistoryChildViewFragment: any other type makes
        // the cast throw ClassCastException, and no parent makes requireNonNull throw. On phones
        // the title is left unchanged.
        if (Utils.isTablet(getActivity())){//tablet
            MedicalHistoryChildViewFragment medicalChildViewFragment = (MedicalHistoryChildViewFragment) getParentFragment();
            Objects.requireNonNull(medicalChildViewFragment).changeTitle(title);
        }
    }
    /*=====================tobaccoUse Fragment=========================*/
    private void tobaccoUse() {
        // The title changes before the transaction, so the parent header shows the tobacco label
        // as the screen appears.
        changeTitle(getString(R.string.tobacco_use));
        TobaccoUseFragment tobaccoUseFragment = new TobaccoUseFragment();
        // Phones add the screen to the activity container; tablets swap it into the parent's child
        // container through the parent fragment.
        if (!Utils.isTablet(ctx))
        FragmentUtils.addFragment(Objects.requireNonNull(getActivity()),tobaccoUseFragment,
                R.id.fl_my_profile_container);
        else
            FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()),
                    tobaccoUseFragment,R.id.fl_my_profile_child_container);
    }
    /*=====================tobaccoUse Fragment=========================*/

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the medical history header, which MedicalHistoryElementsListFragment also
        // sets, since onResume here replaced it with the social history label.
        setHeaderName(getString(R.string.mp_history_title),getActivity());
    }

}

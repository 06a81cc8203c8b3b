/*
 * Hosts one care-team screen (medical contacts, pharmacies or hospitals) inside a back-button
 * frame, picking it from the integer "index" argument. onCreateView inflates the frame,
 * getUiControls wires the back button and header, and openChildScreen routes the index to one of
 * three open methods. Each open method sets the title, reuses or creates its cached child
 * fragment, links it to the host activity on phones, and replaces the child container with a
 * back-stacked transaction. The back listener reads the child back-stack count to decide whether
 * to pop one child or this whole fragment.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.ui.HospitalFragment;
import com.selbevan.MyProfile.profile.ui.MedicalContactsFragment;
import com.selbevan.MyProfile.profile.ui.PharmaciesFragment;
import com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class CareTeamChildViewFragment extends ProfileBaseFragment {
    /*===================fragment view============================*/

    private MedicalContactsFragment medicalContactsFragment = null;
    /**
     * These and the medical contacts field hold child fragments created on first open and reused
     * afterwards, so reopening a screen does not build a new instance.
     */
    private PharmaciesFragment pharmaciesFragment = null;
    private HospitalFragment hospitalFragment = null;
    /**
     * Stays null when the layout has no backButton view, and changeTitle then does nothing.
     */
    private TextView headerText;
    /**
     * Set from getActivity in getUiControls and read only by the tablet checks in the open
     * methods.
     */
    private Context ctx;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View profileBaseFragmentView = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(profileBaseFragmentView);
        return profileBaseFragmentView;
    }

    private void getUiControls(View view) {
        ctx= getActivity();
        // The header is looked up only together with the back button, so a layout without the
        // button gets neither a click handler nor a title.
        if (view.findViewById(R.id.backButton)!=null) {
            TextView backButton = view.findViewById(R.id.backButton);
            backButton.setOnClickListener(backClickListener);
            headerText=view.findViewById(R.id.headerText);
        }
        // With no arguments no child screen opens. getInt gives 0 when the key is absent, so a
        // bundle without "index" opens medical contacts. A child restored after recreation is
        // popped first, so the one opened below, with its title and listener, is the only entry.
        if (getArguments()!=null) {
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            int index=getArguments().getInt("index");
            openChildScreen(index);
        }
    }

    /*===================fragment view============================*/

    /*===================on back click listener============================*/
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getUiControls leaves exactly one child entry, and each later addToBackStack adds
            // one, so a count above one means there is an earlier child to return to. At one or
            // zero the whole fragment is popped from the parent manager; requireNonNull throws if
            // it is no longer attached.
            if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                getChildFragmentManager().popBackStack();
            } else {
                Objects.requireNonNull(getFragmentManager()).popBackStack();
            }
        }
        };
    /*===================on back click listener============================*/

    // open the child screen for the given index
    private void openChildScreen(int index) {
        // Index 0 opens medical contacts, 1 pharmacies and 2 hospitals; any other value opens no
        // child and leaves the title unchanged.
        switch (index){
            case 0:
                myMedicalContacts();
                break;
            case 1:
                myPharmacies();
                break;
            case 2:
                myHospital();
            break;

        }
    }

    private void myMedicalContacts() {
        changeTitle(getString(R.string.my_medical_contacts));
        if (medicalContactsFragment==null)
            medicalContactsFragment=new MedicalContactsFragment();

        // On phones the host must be a MyProfileContainerActivity, otherwise the cast throws
        // ClassCastException; on tablets no listener is set here.
        if (!Utils.isTablet(ctx))
        medicalContactsFragment.setMedicalProviderListener((MyProfileContainerActivity) getActivity());

        // replace removes the child currently showing, and the back-stack entry lets the back
        // listener undo it with popBackStack.
        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, medicalContactsFragment)
                .commit();
    }

    private void myPharmacies() {
        changeTitle(getString(R.string.my_pharmacies));
        if (pharmaciesFragment==null)
            pharmaciesFragment=new PharmaciesFragment();

        if (!Utils.isTablet(ctx))
            pharmaciesFragment.setMedicalProviderListener((MyProfileContainerActivity) getActivity());
        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, pharmaciesFragment)
                .commit();
    }

    private void myHospital() {
        changeTitle(getString(R.string.my_hospitals));
        if (hospitalFragment==null)
            hospitalFragment=new HospitalFragment();
        if (!Utils.isTablet(ctx))
            hospitalFragment.setMedicalProviderListener((MyProfileContainerActivity) getActivity());
        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, hospitalFragment)
                .commit();
    }

    public void changeTitle(String title){
        if (headerText!=null)
            headerText.setText(title);
    }
}

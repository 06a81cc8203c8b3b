/*
 * Hosts one caregiver-management screen inside a back-button frame, picked from the integer
 * "index" argument. getUiControls wires the back button and header, then openChildScreen maps the
 * index to an open method that sets the title, reuses or creates a cached child fragment and
 * replaces the child container with a back-stacked transaction. A CareBadgeUpdater given through
 * setListener is shared with the back listener. When the invitations screen was opened on a
 * tablet, leaving it asks that listener to refresh the badge before this fragment is popped.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.medicalsummary.ChangeUserFragment;
import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.careinterface.CareBadgeUpdater;
import com.selbevan.MyProfile.profile.ui.InvitationFragment;
import com.selbevan.MyProfile.profile.ui.InviteCareTakerFragment;
import com.selbevan.MyProfile.profile.ui.ManageCareTakerFragment;
import com.selbevan.MyProfile.profile.ui.PendingRequestFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class CaregiverManagementChildViewFragment extends ProfileBaseFragment {
    /*===================fragment view============================*/

    private InviteCareTakerFragment inviteCareTakerFragment = null;
    /**
     * Each child fragment field is filled on first open and reused on later opens.
     */
    private PendingRequestFragment pendingRequestFragment = null;
    private ManageCareTakerFragment manageCareTakerFragment = null;
    private ChangeUserFragment changeUserFragment = null;
    private InvitationFragment invitationFragment = null;
    private TextView headerText;
    /**
     * True only after index 4 opened the invitations screen; the back listener clears it once it
     * has called updateBadge.
     */
    private boolean isInvitationActive=false;
    /**
     * Set through setListener; while null, back simply pops without refreshing any badge.
     */
    private CareBadgeUpdater listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View profileBaseFragmentView = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(profileBaseFragmentView);
        return profileBaseFragmentView;
    }

    private void getUiControls(View view) {
        if (view.findViewById(R.id.backButton)!=null) {
            TextView backButton = view.findViewById(R.id.backButton);
            backButton.setOnClickListener(backClickListener);
            headerText=view.findViewById(R.id.headerText);
        }
        // With no arguments no child opens; a bundle lacking "index" yields 0 from getInt and so
        // opens the invite screen.
        if (getArguments()!=null) {
            int index=getArguments().getInt("index");
            openChildScreen(index);
        }
    }

    /*===================fragment view============================*/

    /*===================on back click listener============================*/
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refresh needs all three: a tablet, a registered listener and the invitations
            // flag. On phones the flag stays set and no refresh happens here.
            if (Utils.isTablet(getActivity())){
                if (listener!=null){
                    if (isInvitationActive) {//leaving the invitation screen refreshes the invitation badge
                        listener.updateBadge();
                        isInvitationActive=false;
                    }
                }
            }
            // Back always pops this whole fragment from the parent manager, never a single child
            // entry; requireNonNull throws if the fragment is no longer attached.
            Objects.requireNonNull(getFragmentManager()).popBackStack();
        }
    };
    /*===================on back click listener============================*/

    // open the child screen for the given index
    private void openChildScreen(int index) {
        switch (index){
            case 0:
               inviteCaregiver();
                break;
            case 1:
               pendingRequest();
                break;
            case 2:
                manageCaregivers();
                break;
            case 3:
              peopleITakeCareOf();
                break;
            case 4:
                // Set before the screen opens so the back listener knows to refresh the badge on
                // leaving.
                isInvitationActive=true;
                invitation();
                break;

        }
    }

    private void inviteCaregiver() {
        changeTitle(getString(R.string.mp_invite_caretaker_str));
        if (inviteCareTakerFragment==null)
            inviteCareTakerFragment =new InviteCareTakerFragment();

        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, inviteCareTakerFragment)
                .commit();
    }

    private void pendingRequest() {
        changeTitle(getString(R.string.mp_pending_requeset_str));
        if (pendingRequestFragment ==null)
            pendingRequestFragment =new PendingRequestFragment();

        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, pendingRequestFragment)
                .commit();
    }

    private void manageCaregivers() {
        changeTitle(getString(R.string.mp_manage_caretaker_str));
        if (manageCareTakerFragment ==null)
            manageCareTakerFragment =new ManageCareTakerFragment();

        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, manageCareTakerFragment)
                .commit();
    }

    private void peopleITakeCareOf() {
        changeTitle(getString(R.string.people_i_take_care_of_));
        // Only this screen also sets the main header, in addition to the frame's own title.
        setHeaderName(getString(R.string.people_i_take_care_of_),getActivity());//set main header name
        if (changeUserFragment ==null)
            changeUserFragment =new ChangeUserFragment();

        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, changeUserFragment)
                .commit();
    }

    private void invitation() {
        changeTitle(getString(R.string.mp_invitation));
        if (invitationFragment ==null)
            invitationFragment =new InvitationFragment();

        getChildFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_my_profile_child_container, invitationFragment)
                .commit();
    }

    private void changeTitle(String title){
        if (headerText!=null)
            headerText.setText(title);
    }

    /**
     * Must be called before the back button is pressed for the badge refresh to happen;
     * CaregiverInfoTypeList passes itself here.
     */
    public void setListener(CareBadgeUpdater callback){
        this.listener=callback;
    }
}

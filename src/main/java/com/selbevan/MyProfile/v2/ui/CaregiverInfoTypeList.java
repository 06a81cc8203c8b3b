/*
 * Shows the caregiver menu as a list and opens the tapped entry in a
 * CaregiverManagementChildViewFragment, passing the position as "index". While the view is built
 * it requests the user's invitations from the web service with the stored session token. The
 * callback counts them and rebuilds the adapter so the list can show that count as a badge.
 * Because this fragment registers itself as the child's CareBadgeUpdater, leaving the invitations
 * screen on a tablet calls updateBadge, which fetches the count again.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iCancerHelp.ichframework.Utills.FragmentUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.iCancerHelp.ichframework.network.MyProfileWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.careinterface.CareBadgeUpdater;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.MyProfile.tablet.ui.CaregiverManagementChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class CaregiverInfoTypeList extends ProfileBaseFragment implements CareBadgeUpdater {
    /*====================UI Controls======================*/
    private ListView lv;
    private MyprofileAdapter myprofileAdapter;
    private Context ctx;
    /**
     * Starts at 0, so the first adapter shows no invitations until the response arrives; a message
     * array of three invitations then sets it to 3.
     */
    private int badgeCount=0;
    /*====================UI Controls======================*/

    /*===================fragment view============================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View profileBaseFragmentView = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(profileBaseFragmentView);
        getInvitationBadgeCount();
        return profileBaseFragmentView;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        lv = view.findViewById(R.id.lv_my_profile_info);
        // The count is passed as an int value, so a later change to badgeCount shows only after a
        // new adapter is built.
        myprofileAdapter = new MyprofileAdapter(getActivity(),getResources()
                .getStringArray(R.array.caregiver_array),badgeCount);
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                openChildScreen(pos);
            }
        });
    }
    /*===================fragment view============================*/

    private void openChildScreen(int index) {
        CaregiverManagementChildViewFragment caregiverManagementChildViewFragment = new CaregiverManagementChildViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        caregiverManagementChildViewFragment.setArguments(bundle);
        // Registering this fragment lets the child call updateBadge when the user leaves the
        // invitations screen.
        caregiverManagementChildViewFragment.setListener(this);
        // On tablets the child is added on top of this list with a back-stack entry, tagged with
        // the MedicalHistoryChildViewFragment class name; on phones FragmentUtils.replaceFragment
        // puts it into the same container.
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull(getFragmentManager()).beginTransaction().
                    add(R.id.fl_my_profile_container, caregiverManagementChildViewFragment,
                            MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();
        } else {
            FragmentUtils.replaceFragment(getActivity(),
                    caregiverManagementChildViewFragment, R.id.fl_my_profile_container);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // ctx was set in onCreateView, which runs before onResume.
        setHeaderName(getString(R.string.mp_caregiver_management),ctx);
    }

    private void getInvitationBadgeCount(){
        MyProfileWebService.destroy();
        String routeName=getString(com.iCancerHelp.ichframework.R.string.mp_invitation_get_v2_route);
        MyProfileWebService.destroy();
        // The session token comes from the user data stored for the activity; requireNonNull
        // throws if the fragment is detached.
        MyProfileWebService.getInstance(getActivity()).getData(true, callback,
                UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken(),getActivity(),routeName);
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The response can arrive after the fragment is detached; returning early avoids
            // getResources, which throws when no activity is attached.
            if (!isAdded()) return;
            if (response != null) {
                // A response without a "message" array keeps the previous badge count.
                if (response.optJSONArray("message") == null) return;
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Invitations>>(){}.getType();
                // Gson maps each array element to an Invitations object, and only the list size is
                // used.
                List<Invitations> invitationsList = gson.fromJson(response.optJSONArray("message").toString(), listType);
                if (invitationsList!=null) {
                    badgeCount=invitationsList.size();
                    myprofileAdapter = new MyprofileAdapter(ctx,
                            getResources().getStringArray(R.array.caregiver_array), badgeCount);
                    lv.setAdapter(myprofileAdapter);
                }
            }
        }
    };

    @Override
    public void updateBadge() {
        // Skips the request when no activity is attached, since both the service call and the
        // session token need one.
        if (getActivity()!=null)
        getInvitationBadgeCount();
    }
}

package com.iCancerHelp.ichframework.medicalsummary.fragment;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.model.MsNotificationModel;
import com.iCancerHelp.ichframework.model.MsNotificationResponse;

/**
 * Medical summary settings; here only its listener for a tapped notification is used.
 */
public class MsSettingsFragment extends Fragment {

    public interface NotificationClickListener {
        void onNotificationClick(MsNotificationModel notificationModel, MsNotificationResponse msNotificationResponse);
    }
}

/*
 * Shows one notification passed in the arguments as a single line of text: its name, then whether
 * it is on or off.
 */
package com.iCancerHelp.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.model.MsNotificationModel;
import com.selbevan.PatientApp.R;

/**
 * Details of one notification ("key_notification"); shows the notification's name and whether it
 * is on.
 */
public class MsSettingsDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a MsNotificationModel under "key_notification"; without it this
        // line or the next dereference fails.
        MsNotificationModel notification = (MsNotificationModel) getArguments().getSerializable("key_notification");
        // The setting_section layout's root must be a TextView for this cast.
        TextView view = (TextView) inflater.inflate(R.layout.setting_section, container, false);
        view.setText(notification.getName() + ": " + getString(notification.isEnabled() ? R.string.notification_on : R.string.notification_off));
        return view;
    }
}

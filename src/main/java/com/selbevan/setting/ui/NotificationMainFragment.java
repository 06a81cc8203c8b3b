/*
 * Fetches the user's notification settings with the stored session token, parses the reply with
 * Gson and fills the inflated list with one row per notification name. A tap hands the tapped
 * model and the whole parsed reply to the listener set through setOnNotificationClickListener. The
 * list view is returned at once and is filled later, when the reply arrives.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.iCancerHelp.ichframework.model.MsNotificationModel;
import com.iCancerHelp.ichframework.model.MsNotificationResponse;
import com.iCancerHelp.ichframework.network.SettingsWebService;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications section of the settings: lists the user's notifications from the server and hands
 * a tapped one to the listener.
 */
public class NotificationMainFragment extends Fragment {

    private MsSettingsFragment.NotificationClickListener listener;

    public void setOnNotificationClickListener(MsSettingsFragment.NotificationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.setting_notification_list, container, false);
        SettingsWebService.getInstance(getActivity()).getNotificationSettings(
                UserPreference.getUserData(getActivity()).getSessionToken(), response -> {
                    // The reply can come after the fragment has left its activity; with no
                    // activity there is no context for the adapter, so nothing is shown.
                    if (response == null || getActivity() == null) {
                        return;
                    }
                    final MsNotificationResponse notifications = new Gson().fromJson(response.toString(), MsNotificationResponse.class);
                    // A reply without a message list gives an empty list, so the list shows no
                    // rows instead of failing.
                    final List<MsNotificationModel> models = notifications.getMessage() == null
                            ? new ArrayList<MsNotificationModel>() : notifications.getMessage();
                    List<String> names = new ArrayList<String>();
                    for (MsNotificationModel model : models) {
                        names.add(model.getName());
                    }
                    listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.setting_list_item, R.id.settingName, names));
                    // Rows are built from models in order, so a row's position is also the index
                    // of its model.
                    listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                            listener.onNotificationClick(models.get(position), notifications));
                });
        return listView;
    }
}

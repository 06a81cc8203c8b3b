/*
 * The tile's title comes from NavigationDrawerLeftFragment.moduleTitle for the module number. A
 * tap sends the navigation-drawer broadcast with that same number.
 */
package com.selbevan.dashboard.ui.view.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.navigation.NavigationDrawerLeftFragment;
import com.selbevan.PatientApp.R;

/**
 * A dashboard tile on tablets for the module of the "moduleTag" argument; a tap opens the module.
 */
public class DashboardHealthTrackerViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an arguments bundle, and a bundle without "moduleTag" reads 0.
        final int moduleTag = getArguments().getInt("moduleTag");
        // The cast requires the dashboard_tile layout's root to be a TextView.
        TextView view = (TextView) inflater.inflate(R.layout.dashboard_tile, container, false);
        view.setText(NavigationDrawerLeftFragment.moduleTitle(inflater.getContext(), moduleTag));
        view.setOnClickListener(v -> Utility.navigationDrawerActionBroadcast(v.getContext(), moduleTag));
        return view;
    }
}

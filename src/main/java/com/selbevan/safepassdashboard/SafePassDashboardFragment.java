/*
 * Inflates the dashboard layout and places a ResourceItemFragment in resources_container, passing
 * 3 when Utils.isTablet reports a tablet and 1 otherwise.
 */
package com.selbevan.safepassdashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.Utills.Utils;
import com.selbevan.PatientApp.R;
import com.selbevan.safepassdashboard.resource.ResourceItemFragment;

/**
 * Dashboard of the SafePass app: its resources, in a grid on tablets and a row on phones.
 */
public class SafePassDashboardFragment extends Fragment {

    public static SafePassDashboardFragment newInstance() {
        return new SafePassDashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.safepass_dashboard, container, false);
        // Only on a fresh start, because after recreation the child fragment manager restores the
        // resource fragment, and replacing it would rebuild it needlessly.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.resources_container, ResourceItemFragment.newInstance(Utils.isTablet(inflater.getContext()) ? 3 : 1))
                    .commit();
        }
        return view;
    }
}

package com.selbevan.container;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selbevan.PatientApp.R;
import com.selbevan.home.ui.model.DashboardPlaceHolderFragment;

/**
 * The dashboard module (98) of the main screen. The dashboard it fills R.id.module_frag with goes
 * with its view, so that the next dashboard does not find it in a container that is gone.
 */
public class DashboardModuleContainer extends DashboardPlaceHolderFragment {

    @Override
    public void onDestroyView() {
        FragmentManager manager = getActivity() != null ? getActivity().getSupportFragmentManager() : null;
        Fragment inner = manager != null ? manager.findFragmentById(R.id.module_frag) : null;
        if (inner != null && !manager.isDestroyed()) {
            manager.beginTransaction().remove(inner).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }
}

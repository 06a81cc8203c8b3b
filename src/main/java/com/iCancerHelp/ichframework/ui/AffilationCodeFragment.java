package com.iCancerHelp.ichframework.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;

/**
 * Affiliation code screen ("isSettingScreen" when opened from the settings); its content belongs to its own module, so it shows its title.
 */
public class AffilationCodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.setting_section, container, false);
        view.setText(R.string.setting_affiliation_code);
        return view;
    }
}

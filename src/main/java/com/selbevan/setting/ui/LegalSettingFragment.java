package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;

/**
 * Legal section of the settings; its content belongs to its own module, so it shows its title.
 */
public class LegalSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.setting_section, container, false);
        view.setText(R.string.setting_legal);
        return view;
    }
}

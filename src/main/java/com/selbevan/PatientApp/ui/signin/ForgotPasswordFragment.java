/*
 * Inflates the forgot_password layout and adds no listeners or logic of its own.
 */
package com.selbevan.PatientApp.ui.signin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;

/**
 * Forgot-password screen, shown by LoginActivity in fm_container.
 */
public class ForgotPasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.forgot_password, container, false);
    }
}

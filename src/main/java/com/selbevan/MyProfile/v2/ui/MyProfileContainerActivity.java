/*
 * onCreate sets the layout and wires the header's back image to the normal back handling. It then
 * places the section from MyProfileMenuFragment.newSection, where an absent extra means position
 * 0.
 */
package com.selbevan.MyProfile.v2.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbevan.MyProfile.careinterface.MedicalProviderListener;
import com.selbevan.PatientApp.R;

/** Phone host of one profile section (extra "index") in fl_my_profile_container, under a header. */
public class MyProfileContainerActivity extends AppCompatActivity implements MedicalProviderListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_container);
        findViewById(R.id.iv_profile_back).setOnClickListener(v -> onBackPressed());
        // Skipped on restore, where the fragment manager has already put the section back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container,
                    MyProfileMenuFragment.newSection(getIntent().getIntExtra("index", 0))).commit();
        }
    }
}

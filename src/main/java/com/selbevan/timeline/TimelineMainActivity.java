/*
 * Opens the timeline screen: the placeholder layout of a module, with the timeline title set on
 * the activity.
 */
package com.selbevan.timeline;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbevan.PatientApp.R;

/**
 * The timeline of the user's care events.
 */
public class TimelineMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_placeholder);
        setTitle(R.string.timeline_title);
    }
}

package com.selbevan.safepassdashboard.resource;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbevan.PatientApp.R;

import java.util.ArrayList;

/**
 * The sub-resources of the SafePass resource "id"; "titleList" is the path of captions that led
 * here.
 */
public class SafePassResourceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_placeholder);
        ArrayList<String> titles = getIntent().getStringArrayListExtra("titleList");
        ((TextView) findViewById(R.id.module_title)).setText(TextUtils.join(" > ", titles));
    }
}

/*
 * Puts a GuidedSessionModuleContainer into guided_container and listens on the in-process
 * broadcast bus for ACTION_NAVIGATION_DRAWER intents. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it is active for as long as the activity is.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iCancerHelp.ichframework.Utills.Utility;
import com.selbevan.PatientApp.R;
import com.selbevan.container.GuidedSessionModuleContainer;

/**
 * Shows the guided session stored on ICHApplication. It closes when the closed session sends the
 * main screen to the dashboard (98); back is ignored.
 */
public class GuidedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided);
        // Add the container only on a fresh start, because after recreation the fragment manager
        // restores the one already there and a second add would stack a copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.guided_container, new GuidedSessionModuleContainer()).commit();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter(Utility.ACTION_NAVIGATION_DRAWER));
    }

    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy so the receiver, which finishes this activity, stops
        // getting broadcasts once the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * Not calling super keeps the activity open, so the close broadcast is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0, which does not match, so it leaves the
            // activity open.
            if (intent.getIntExtra(Utility.EXTRA_MODULE_ID, 0) == 98) {
                finish();
            }
        }
    };
}

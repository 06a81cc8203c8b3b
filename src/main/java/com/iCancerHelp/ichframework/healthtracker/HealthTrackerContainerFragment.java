/*
 * Gives ModuleFragment the value 102 and adds no behaviour of its own.
 */
package com.iCancerHelp.ichframework.healthtracker;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Health tracker module (102).
 */
public class HealthTrackerContainerFragment extends ModuleFragment {

    public HealthTrackerContainerFragment() {
        super(102);
    }
}

/*
 * ModuleFragment whose only addition is a no-argument constructor passing 108 to it.
 */
package com.selbevan.medicalsummary;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Medical summary module (108).
 */
public class MedicalSummaryContainerFragment extends ModuleFragment {

    public MedicalSummaryContainerFragment() {
        super(108);
    }
}

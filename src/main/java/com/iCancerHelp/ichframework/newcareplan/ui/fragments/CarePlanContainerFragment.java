/*
 * Registers the care plan screen as a ModuleFragment under module tag 118.
 */
package com.iCancerHelp.ichframework.newcareplan.ui.fragments;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Care plan module (118).
 */
public class CarePlanContainerFragment extends ModuleFragment {

    public CarePlanContainerFragment() {
        super(118);
    }
}

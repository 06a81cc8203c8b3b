/*
 * Module container that passes 104 to the ModuleFragment constructor and adds nothing else.
 */
package com.selbevan.vitals;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Vitals module (104).
 */
public class VitalCoreContainerFragment extends ModuleFragment {

    public VitalCoreContainerFragment() {
        super(104);
    }
}

/*
 * Passes 112 to ModuleFragment, the same value the tablet education fragment passes.
 */
package com.iCancerHelp.ichframework.education.ui.dynamic;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Education module on phones (112).
 */
public class DynEducationManagerFragment extends ModuleFragment {

    public DynEducationManagerFragment() {
        super(112);
    }
}

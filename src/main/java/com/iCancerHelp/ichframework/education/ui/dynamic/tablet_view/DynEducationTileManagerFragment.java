package com.iCancerHelp.ichframework.education.ui.dynamic.tablet_view;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Education module on tablets (112); containerId is the view its sub-screens would go in.
 */
public class DynEducationTileManagerFragment extends ModuleFragment {

    private final int containerId;

    public DynEducationTileManagerFragment(int containerId) {
        super(112);
        this.containerId = containerId;
    }
}

package com.selbevan.container;

import com.selbevan.home.ui.model.DashboardPlaceHolderFragment;

/**
 * The dashboard module (98) of the main screen.
 */
public class DashboardModuleContainer extends DashboardPlaceHolderFragment {
}

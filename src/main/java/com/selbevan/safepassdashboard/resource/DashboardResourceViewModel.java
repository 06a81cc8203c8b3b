package com.selbevan.safepassdashboard.resource;

import androidx.lifecycle.ViewModel;

/**
 * State of the resources screen that outlives a configuration change.
 */
public class DashboardResourceViewModel extends ViewModel {
}

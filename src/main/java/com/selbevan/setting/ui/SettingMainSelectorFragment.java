package com.selbevan.setting.ui;

import com.selbevan.setting.ui.tablet.SettingsMainFragment;

/**
 * Container of the settings module (128): the settings screen itself, SettingsMainFragment.
 */
public class SettingMainSelectorFragment extends SettingsMainFragment {
}

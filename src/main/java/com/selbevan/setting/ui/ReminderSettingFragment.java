package com.selbevan.setting.ui;

import androidx.fragment.app.Fragment;

/**
 * Settings section of its own module; the settings list does not open it here.
 */
public class ReminderSettingFragment extends Fragment {
}

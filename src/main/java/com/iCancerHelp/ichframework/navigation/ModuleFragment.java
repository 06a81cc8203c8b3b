package com.iCancerHelp.ichframework.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.navigation.header.BaseFragment;

/**
 * A module screen whose own content is not part of this app's build: it shows the module's name.
 */
public class ModuleFragment extends BaseFragment {

    private final int moduleId;

    public ModuleFragment(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_placeholder, container, false);
        ((TextView) view.findViewById(R.id.module_title)).setText(NavigationDrawerLeftFragment.moduleTitle(inflater.getContext(), moduleId));
        return view;
    }
}

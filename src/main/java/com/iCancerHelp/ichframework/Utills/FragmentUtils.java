/*
 * Runs one fragment transaction per call, either on an activity's support fragment manager or on a
 * parent fragment's child manager for nested containers. Every transaction tags the fragment with
 * its class name, so a later lookup by that tag finds it. Replace removes what the container held,
 * while add places the new fragment over it.
 */
package com.iCancerHelp.ichframework.Utills;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment transactions on an activity's (or a parent fragment's child) manager. The "WithOutStack"
 * forms add no back-stack entry; the others add one named by the fragment's class.
 */
public class FragmentUtils {

    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        // The back-stack entry has the same name as the tag, so popping back to that name undoes
        // this add.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public static void addFragmentWithOutStack(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName()).commit();
    }

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state, where commit
     * would throw; the add can be lost if the activity is later restored.
     */
    public static void addFragmentWithOutStackComingStateLoss(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName()).commit();
    }

    public static void replaceChildFragment(Fragment parent, Fragment fragment, int containerId) {
        parent.getChildFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName()).commit();
    }
}

/*
 * Fixes ModuleFragment to id 116 through a no-argument constructor, which fragment re-creation
 * needs.
 */
package com.iCancerHelp.ichframework.calendar;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Calendar module (116).
 */
public class CalendarNewMainFragment extends ModuleFragment {

    public CalendarNewMainFragment() {
        super(116);
    }
}

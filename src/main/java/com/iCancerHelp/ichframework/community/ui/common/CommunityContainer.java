/*
 * Fixes ModuleFragment to id 122 through a no-argument constructor, which fragment re-creation
 * needs.
 */
package com.iCancerHelp.ichframework.community.ui.common;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Community module (122).
 */
public class CommunityContainer extends ModuleFragment {

    public CommunityContainer() {
        super(122);
    }
}

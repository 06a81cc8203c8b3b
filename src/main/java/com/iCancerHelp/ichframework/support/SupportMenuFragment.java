/*
 * Registers the support screen as a ModuleFragment under module tag 130.
 */
package com.iCancerHelp.ichframework.support;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Support module (130).
 */
public class SupportMenuFragment extends ModuleFragment {

    public SupportMenuFragment() {
        super(130);
    }
}

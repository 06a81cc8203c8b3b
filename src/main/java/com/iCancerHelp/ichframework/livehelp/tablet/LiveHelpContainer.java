/*
 * Gives ModuleFragment the value 124 and adds nothing else.
 */
package com.iCancerHelp.ichframework.livehelp.tablet;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Live help (video) module (124).
 */
public class LiveHelpContainer extends ModuleFragment {

    public LiveHelpContainer() {
        super(124);
    }
}

package com.iCancerHelp.ichframework.model;

/**
 * Reply of the disclaimers request for an affiliation code.
 */
public class DisclaimerResponse {

    private int success;
    private Disclaimers disclaimers;

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }
}

/*
 * Holds the disclaimer texts of a user or affiliation, filled by Gson and passed as one
 * Serializable object, for example to showDisclaimersView.
 */
package com.iCancerHelp.ichframework.model;

import java.io.Serializable;

/**
 * The disclaimers a user must accept (age, terms of service, HIPAA) and the exit disclaimer.
 */
public class Disclaimers implements Serializable {

    /**
     * One disclaimer's id and text; Serializable so that the enclosing Disclaimers can be
     * serialized whole.
     */
    public static class Disclaimer implements Serializable {
        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Any of the four is null when the reply has no such entry.
     */
    private Disclaimer ageDisclaimer;
    private Disclaimer termsOfServiceDisclaimer;
    private Disclaimer hipaaDisclaimer;
    private Disclaimer exitDisclaimer;

    public Disclaimer getAgeDisclaimer() {
        return ageDisclaimer;
    }

    public Disclaimer getTermsOfServiceeDisclaimer() {
        return termsOfServiceDisclaimer;
    }

    public Disclaimer getHipaaDisclaimer() {
        return hipaaDisclaimer;
    }

    public Disclaimer getExitDisclaimer() {
        return exitDisclaimer;
    }
}

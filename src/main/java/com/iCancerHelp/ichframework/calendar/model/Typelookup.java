package com.iCancerHelp.ichframework.calendar.model;

/**
 * A calendar event type: its name and the icons of its active and inactive state.
 */
public class Typelookup {

    private String name;
    private String active;
    private String inactive;

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }
}

package com.selbevan.guided.session.model;

import java.util.ArrayList;

/**
 * A guided session: its id and the modules to walk in order.
 */
public class GuidedSession {

    private String id;
    private ArrayList<HTmodule> modules;

    public String getId() {
        return id;
    }

    public ArrayList<HTmodule> getModules() {
        return modules;
    }
}

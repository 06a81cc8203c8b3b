package com.iCancerHelp.ichframework.model;

/**
 * A module of the signed-in user, read with Gson from the "modules" of the login reply.
 */
public class Modules implements Comparable<Modules> {

    private String key;
    private String name;
    private boolean dashboardTile;
    private transient int sequence;

    public Modules() {
    }

    /**
     * Wraps a module with its sequence number, which orders the dashboard tiles.
     */
    public Modules(int sequence, Modules module) {
        this.sequence = sequence;
        this.key = module.key;
        this.name = module.name;
        this.dashboardTile = module.dashboardTile;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isDashboardTile() {
        return dashboardTile;
    }

    @Override
    public int compareTo(Modules other) {
        return Integer.compare(sequence, other.sequence);
    }
}

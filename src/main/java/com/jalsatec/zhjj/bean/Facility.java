package com.jalsatec.zhjj.bean;

import java.util.List;

/**
 * The facility a user belongs to. Zones stay null until set, e.g. on the empty Facility that
 * App.getFacility hands out before one is loaded.
 */
public class Facility {
    private List<Zone> zones;

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }
}

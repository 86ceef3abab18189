/*
 * Plain data holder for one person's account id, facility id, name, phone number, online flag and
 * position, read and written only through its getters and setters.
 */
package com.jalsatec.zhjj.bean;

/**
 * A responder: the logged-in user or one of the facility's contacts. lat and lon are the position
 * sent with check-ins and acknowledgements.
 */
public class User {
    /**
     * Boxed, so it stays null until set.
     */
    private Long accountId;
    private Integer facilityId;
    private String name;
    private String cell;
    /**
     * A primitive, so an unset value reads as false.
     */
    private boolean online;
    /**
     * Boxed like lon, so a missing position stays null rather than reading as 0.0.
     */
    private Double lat;
    private Double lon;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(Integer facilityId) {
        this.facilityId = facilityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}

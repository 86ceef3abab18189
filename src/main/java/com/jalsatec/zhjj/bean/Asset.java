package com.jalsatec.zhjj.bean;

/**
 * A marker or list row for one piece of equipment. Type is 1 for AED, 2 for aid kit, 3 for
 * emergency button and 4 for QR code; floor holds the id of the zone the asset is in.
 */
public class Asset {
    private Long id;
    private int type;
    private Integer x;
    private Integer y;
    private Long floor;
    private String charger;
    private String date;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Long getFloor() {
        return floor;
    }

    public void setFloor(Long floor) {
        this.floor = floor;
    }

    public String getCharger() {
        return charger;
    }

    public void setCharger(String charger) {
        this.charger = charger;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

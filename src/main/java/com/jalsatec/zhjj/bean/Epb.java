/*
 * A Deivce record that also carries a device id, a cell string and a battery value through plain
 * getters and setters.
 */
package com.jalsatec.zhjj.bean;

public class Epb extends Deivce {
    private String deviceId;
    private String cell;
    private Integer battery;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public Integer getBattery() {
        return battery;
    }

    /**
     * battery is a boxed Integer, so it may be null, and unboxing a null into an int throws.
     */
    public void setBattery(Integer battery) {
        this.battery = battery;
    }
}

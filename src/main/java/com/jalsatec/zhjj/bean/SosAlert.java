package com.jalsatec.zhjj.bean;

/**
 * An alert marker drawn on the floor map at the device that raised the SOS.
 */
public class SosAlert {
    private Integer x;
    private Integer y;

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
}

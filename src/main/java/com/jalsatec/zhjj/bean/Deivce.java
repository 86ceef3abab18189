package com.jalsatec.zhjj.bean;

/**
 * Base of the devices placed on a zone map (Aed, Epb, Fak, Qrcode). The id is a boxed Long, so
 * equals against a Long works; x and y are map coordinates, null when unset.
 */
public class Deivce {
    private Long id;
    private Integer x;
    private Integer y;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}

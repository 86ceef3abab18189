package com.jalsatec.zhjj.bean;

import java.util.List;

/**
 * A zone (floor) of the facility with its map image and the devices placed on it. A kind of
 * device the zone does not have leaves its list null.
 */
public class Zone {
    private Long id;
    private String name;
    private String mapUrl;
    private List<Aed> aedList;
    private List<Epb> epbList;
    private List<Fak> fakList;
    private List<Qrcode> qrcodeList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public List<Aed> getAedList() {
        return aedList;
    }

    public void setAedList(List<Aed> aedList) {
        this.aedList = aedList;
    }

    public List<Epb> getEpbList() {
        return epbList;
    }

    public void setEpbList(List<Epb> epbList) {
        this.epbList = epbList;
    }

    public List<Fak> getFakList() {
        return fakList;
    }

    public void setFakList(List<Fak> fakList) {
        this.fakList = fakList;
    }

    public List<Qrcode> getQrcodeList() {
        return qrcodeList;
    }

    public void setQrcodeList(List<Qrcode> qrcodeList) {
        this.qrcodeList = qrcodeList;
    }
}

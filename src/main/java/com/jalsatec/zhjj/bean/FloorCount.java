/*
 * Holds four per-floor counts, for aed, aid box, button and qrcode, as plain ints with getters and
 * setters. The no-argument constructor leaves all four at zero.
 */
package com.jalsatec.zhjj.bean;

/**
 * 楼层最大数量
 */
public class FloorCount {
    private int aedCount = 0;
    private int aidBoxCount = 0;
    private int buttonCount = 0;
    private int qrcodeCount = 0;

    public FloorCount() {}

    /**
     * Arguments come in field order: aed, aid box, button, qrcode. There is no range check, so
     * negative values are stored as given.
     */
    public FloorCount(int aedCount, int aidBoxCount, int buttonCount, int qrcodeCount) {
        this.aedCount = aedCount;
        this.aidBoxCount = aidBoxCount;
        this.buttonCount = buttonCount;
        this.qrcodeCount = qrcodeCount;
    }

    public int getAedCount() {
        return aedCount;
    }

    public void setAedCount(int aedCount) {
        this.aedCount = aedCount;
    }

    public int getAidBoxCount() {
        return aidBoxCount;
    }

    public void setAidBoxCount(int aidBoxCount) {
        this.aidBoxCount = aidBoxCount;
    }

    public int getButtonCount() {
        return buttonCount;
    }

    public void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }

    public int getQrcodeCount() {
        return qrcodeCount;
    }

    public void setQrcodeCount(int qrcodeCount) {
        this.qrcodeCount = qrcodeCount;
    }

}

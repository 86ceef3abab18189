package com.jalsatec.zhjj.presenter;

public interface ISosMainPresenter {
    /**
     * sosId is a long, while facility ids are Integer.
     */
    void loadZoneAndSosBySosId(long sosId);
}

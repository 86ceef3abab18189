package com.jalsatec.zhjj.presenter;

public interface ISosPresenter {
    /**
     * Same signature as ISosMainPresenter.loadZoneAndSosBySosId.
     */
    void loadZoneAndSosBySosId(long sosId);
}

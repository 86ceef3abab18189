package com.jalsatec.zhjj.presenter;

public interface IMainPresenter {
    /**
     * Both load data for the current user's facility.
     */
    void loadFacility();
    void loadContacts();
}

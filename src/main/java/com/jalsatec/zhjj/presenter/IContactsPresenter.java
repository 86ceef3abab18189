package com.jalsatec.zhjj.presenter;

public interface IContactsPresenter {
    /**
     * Loads the current user's facility users and passes them to the view.
     */
    void loadContacts();
}

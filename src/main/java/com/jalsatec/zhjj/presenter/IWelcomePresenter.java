package com.jalsatec.zhjj.presenter;

public interface IWelcomePresenter {
    /**
     * The interface fixes no order among these checks.
     */
    void checkVersion();
    void checkToken();
    void checkBasePermissions();
}

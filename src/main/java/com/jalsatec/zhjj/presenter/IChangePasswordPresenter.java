package com.jalsatec.zhjj.presenter;

public interface IChangePasswordPresenter {
    /**
     * The implementation sends all three as given, without comparing newPwd to newPwd2.
     */
    void changePassword(String oldPwd, String newPwd, String newPwd2);
}

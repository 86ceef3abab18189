package com.jalsatec.zhjj.view;

import com.jalsatec.android.libs.view.IBaseView;

/**
 * Startup screen contract: the upgrade check, token check, permission request and error dialogs
 * each report back through one of these callbacks.
 */
public interface IWelcomeView extends IBaseView {

    /**
     * 展示升级信息
     *
     * @param force
     * @param downloadUrl
     * @param content
     */
    void showUpgradeMessage(boolean force, String downloadUrl, String content);

    /**
     * token正确
     */
    void onTokenSuccess();

    /**
     * token错误
     */
    void onTokenError();

    /**
     * 展示网络错误弹窗
     */
    void showNetworkDialog();

    /**
     * 展示提示弹窗
     *
     * @param msg
     */
    void showErrorDialogAndExit(String msg);

    /**
     * 完成权限申请
     */
    void permissionSuccess();
    /**
     * 校验APK版本完成
     */
    void onCheckVersionFinish();
}

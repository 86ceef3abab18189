/*
 * Sends a password change for the current user as a JSON POST and reports the result to the view.
 * The progress dialog is shown before the request and hidden in both callbacks. A server rejection
 * shows an alert with the server's message and then calls onChangeFaild. A network error gets only
 * a toast.
 */
package com.jalsatec.zhjj.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;
import com.jalsatec.zhjj.view.IChangePasswordView;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordPresenter extends BasePresenter implements IChangePasswordPresenter {
    private static final Log log = Log.getLog(ChangePasswordPresenter.class);

    private IChangePasswordView changePasswordView = null;
    public ChangePasswordPresenter(App app, IChangePasswordView changePasswordView) {
        super(app, changePasswordView);
        this.changePasswordView = changePasswordView;
    }

    @Override
    public void changePassword(String oldPwd, String newPwd, String newPwd2) {
        changePasswordView.showProgressDialog();
        // Built as a plain map instead of through newParamterMap, so no token entry is sent.
        Map<String, String> paramterMap = new HashMap<>();
        // getCurrentUser is used without a null check, so a user must be logged in. The id is sent
        // as text, e.g. 42 becomes "42".
        paramterMap.put("userId", app.getCurrentUser().getAccountId() + "");
        paramterMap.put("oldPassword", oldPwd);
        paramterMap.put("password", newPwd);
        // Both new-password fields are sent as given; nothing here compares them.
        paramterMap.put("password2", newPwd2);

        HttpUtil.asynPostJson(Constants.URL_CHANGE_PASSWORD, null, JSON.toJSONString(paramterMap), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());
                if (isSuccess(json)) {
                    changePasswordView.onChangeSuccess();
                }
                else {
                    changePasswordView.alert(app.getString(R.string.ts), getErrMsg(json), app.getString(R.string.qd));
                    changePasswordView.onChangeFaild();
                }
                // Hidden only after the success or failure branch has run, so the dialog stays up
                // while the view reacts.
                changePasswordView.hideProgressDialog();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // The error code and message are dropped, and the user sees only the generic
                // wlcxyc toast.
                changePasswordView.toast(R.string.wlcxyc);
                changePasswordView.hideProgressDialog();
            }
        });
    }
}

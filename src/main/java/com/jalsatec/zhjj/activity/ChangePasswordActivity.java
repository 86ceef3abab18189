/*
 * Lets the user change their password. The input is checked on this screen first, then
 * ChangePasswordPresenter is asked to apply it. The presenter reports back through onChangeSuccess
 * or onChangeFaild. On success, stored preferences, the current user and HTTP cookies are cleared,
 * the login screen is started and the activities of this task are finished, so the user must sign
 * in again with the new password.
 */
package com.jalsatec.zhjj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.presenter.ChangePasswordPresenter;
import com.jalsatec.zhjj.presenter.IChangePasswordPresenter;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.view.IChangePasswordView;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, IChangePasswordView {
    private EditText et_oldpwd = null;
    private EditText et_pwd = null;
    private EditText et_pwd2 = null;
    private View btn_ok = null;
    private IChangePasswordPresenter changePasswordPresenter = null;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
        this.initToolbar();
        this.setTitle(R.string.xgmm);
        this.et_oldpwd = this.getView(R.id.et_oldpwd);
        this.et_pwd = this.getView(R.id.et_pwd);
        this.et_pwd2 = this.getView(R.id.et_pwd2);
        this.btn_ok = this.getView(R.id.btn_ok);
        this.et_oldpwd.setOnClickListener(this);
        this.et_pwd.setOnClickListener(this);
        this.et_pwd2.setOnClickListener(this);
        this.btn_ok.setOnClickListener(this);
        this.changePasswordPresenter = new ChangePasswordPresenter(this.getApp(), this);
    }

    /**
     * Setting the user to null does not close the per-account database, which App keeps open. The
     * login activity is started first, then the current task's activities are finished.
     */
    private void clearLoginInfo() {
        Pref.getPreferences(this.getApp()).edit().clear().apply();
        this.getApp().setCurrentUser(null);
        this.startActivity(new Intent(this, LoginActivity.class));
        HttpUtil.clearCookie();
        ActivityCompat.finishAffinity(this);
    }

    /**
     * Checks run in this order: old password empty, then new password empty or shorter than 6,
     * then a space inside it, then mismatch with the confirmation. Only when all pass is the
     * presenter called. Fields are trimmed first, so only inner spaces are caught. For example,
     * "ab cdef" is rejected for the space, and "abcdef" against "abcdeg" is rejected as a
     * mismatch.
     */
    private void onChangePwd() {
        String oldPwd = this.et_oldpwd.getText().toString().trim();
        String pwd = this.et_pwd.getText().toString().trim();
        String pwd2 = this.et_pwd2.getText().toString().trim();
        if (TextUtils.isEmptyOrNull(oldPwd)) {
            this.toast(R.string.qsrysmm);
        } else if (!TextUtils.isEmptyOrNull(pwd) && pwd.trim().length() >= 6) {
            if (pwd.indexOf(' ') >= 0) {
                this.toast(R.string.mmhyffzf);
            } else if (!pwd.equals(pwd2)) {
                this.toast(R.string.lcmmbyz);
            } else {
                this.changePasswordPresenter.changePassword(oldPwd, pwd, pwd2);
            }
        } else {
            this.toast(R.string.mmcdys);
        }
    }

    /**
     * The three text fields also use this listener, but only a tap on btn_ok does anything.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            this.onChangePwd();
        }

    }

    public void onChangeSuccess() {
        this.clearLoginInfo();
        this.toast(R.string.mmxgcgqcxl);
    }

    public void onChangeFaild() {
    }
}

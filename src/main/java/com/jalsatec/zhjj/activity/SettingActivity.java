/*
 * Settings screen with three entries: change password and about each open their own screen, and
 * the logout entry asks for confirmation first. After confirmation, clearLoginInfo wipes the
 * stored preferences, the in-memory user and the HTTP cookies, opens the login screen and closes
 * this activity together with those below it in the task.
 */
package com.jalsatec.zhjj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.util.HttpUtil;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private View tv_gywm = null;
    private View tv_xgmm = null;
    private View tv_tczh = null;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        initToolbar();
        setTitle(R.string.sz);

        // The views are looked up after setContentView; all three share this activity as their
        // click listener, and onClick tells them apart by view id.
        tv_xgmm = getView(R.id.tv_xgmm);
        tv_gywm = getView(R.id.tv_gywm);
        tv_tczh = getView(R.id.tv_tczh);
        tv_xgmm.setOnClickListener(this);
        tv_gywm.setOnClickListener(this);
        tv_tczh.setOnClickListener(this);
    }




    private void logout() {

        // Only the confirm button is given a listener, so clearLoginInfo runs only after the user
        // picks the confirm label.
        alert(R.string.ts, R.string.qdytcdqzhm, R.string.qd, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearLoginInfo();
            }
        }, R.string.qx);

    }


    private void clearLoginInfo() {
        // clear() removes every key, USER_PROTOCOL included, so the next line writes that flag
        // back as true; the order matters, since swapping the two edits would leave the flag
        // erased.
        Pref.getPreferences(getApp()).edit().clear().apply();
        Pref.getPreferences(getApp()).edit().putBoolean("USER_PROTOCOL", true).apply();
        getApp().setCurrentUser(null);
        // LoginActivity is started before finishAffinity closes this activity and the ones below
        // it with the same affinity, so the login screen is what remains.
        startActivity(new Intent(SettingActivity.this, LoginActivity.class));

        HttpUtil.clearCookie();

        ActivityCompat.finishAffinity(SettingActivity.this);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_xgmm:
                startActivity(new Intent(SettingActivity.this, ChangePasswordActivity.class));
                break;
            case R.id.tv_gywm:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.tv_tczh:
                logout();
                break;
            default:
                break;
        }


    }
}

/*
 * Logs a user in by sending the phone number and code as an HTTP Basic credential to the user-info
 * endpoint, or by replaying a credential saved from an earlier success. On Android M and later the
 * login check waits until the permission request returns; on older versions it runs at once.
 * checkIsLogin goes straight to the main screen when the app already holds a current user;
 * otherwise it hands any saved credential to realLogin. On success realLogin saves the credential,
 * stores the first user from the response's data array, opens the main screen and closes the login
 * screen; a 401 gets one retry.
 */
package com.jalsatec.zhjj.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Credentials;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final Log log = Log.getLog(LoginActivity.class);

    /**
     * Request code for the permission dialog; onRequestPermissionsResult does not compare it, so
     * any result leads to the login check.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private EditText et_phone = null;
    private EditText et_code = null;
    private TextView tv_get_code = null;
    private Button btn_login = null;

    private CheckBox cb_agreement;
    private TextView tv_agreement_yhxy, tv_agreement_yszc;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        initToolbar();
        setTitle(R.string.dl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        et_phone = getView(R.id.et_phone);
        et_code = getView(R.id.et_code);
        tv_get_code = getView(R.id.tv_get_code);
        btn_login = getView(R.id.btn_login);

        cb_agreement = getView(R.id.cb_agreement);
        tv_agreement_yhxy = getView(R.id.tv_agreement_yhxy);
        tv_agreement_yszc = getView(R.id.tv_agreement_yszc);

        tv_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        tv_agreement_yhxy.setOnClickListener(this);
        tv_agreement_yszc.setOnClickListener(this);

        //	检查版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,

                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            }, REQUEST_PERMISSIONS);
        else {

            // Before Android M, dangerous permissions are granted at install time, so there is
            // nothing to wait for and the login check runs right away.
            checkIsLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs whether the permissions were granted or denied, so refusing them does not block
        // login.
        checkIsLogin();
    }

    private void checkIsLogin() {
        User user = getApp().getCurrentUser();
        if (user != null) {

            startActivity(new Intent(this, MainAcivity.class));
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, so Back from the main screen does not lead here.
            ActivityCompat.finishAffinity(this);
        } else {
            // KEY_AUTH holds a Basic header that realLogin saved after a successful response; when
            // it is null or empty the screen stays open for manual input.
            String auth = Pref.getPreferences(getApplicationContext()).getString("KEY_AUTH", null);
            if (!TextUtils.isEmptyOrNull(auth))
                realLogin(auth, 1);
        }
    }

    /**
     * Checks run in a fixed order: agreement checkbox, then phone, then code, and the first
     * failure shows its toast and stops. No request is sent until all three pass.
     */
    private void onLoginClick() {
        final String phone = et_phone.getText().toString().trim();
        final String code = et_code.getText().toString().trim();

        if (!cb_agreement.isChecked()) {
            // The message is built from three string resources joined together.
            toast(getResources().getString(R.string.qty) + getResources().getString(R.string.yhxy) + getResources().getString(R.string.yszc));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            toast(R.string.qsrsywyxsjhm);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            toast(R.string.qsrlwyxsjhm);
            return;
        }

        showProgressDialog();

        // OkHttp builds "Basic " plus the Base64 of "phone:code", so the code acts as the
        // password, and the same value is later saved as KEY_AUTH.
        String auth = Credentials.basic(phone, code);
        realLogin(auth, 1);
    }

    /**
     * tryTimes counts attempts and starts at 1. Only a 401 while tryTimes is below 2 calls back
     * in, with the same header, so one login makes at most two requests.
     */
    private void realLogin(final String auth, final int tryTimes) {

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", auth);
        showProgressDialog();
        HttpUtil.asynGet(Constants.URL_LOAD_USER_INFO, headers, new JsonCallBack() {

            @Override
            public void onSuccess(JSONObject result) {

                log.v(result.toJSONString());
                if (isReturnSuccess(result)) {
                    // The credential is saved only after the server reports success, so
                    // checkIsLogin only ever replays a header that has worked.
                    Pref.getPreferences(getApp()).edit().putString("KEY_AUTH", auth).apply();

                    JSONArray dataArray = result.getJSONArray("data");
                    // Only the first entry of the data array becomes the current user.
                    User user = dataArray.getJSONObject(0).toJavaObject(User.class);
                    getApp().setCurrentUser(user);

                    startActivity(new Intent(LoginActivity.this, MainAcivity.class));
                    ActivityCompat.finishAffinity(LoginActivity.this);
                } else {
                    toast(getReturnMessage(result));
                }
                // The dialog is hidden on both the success and the failure path of a completed
                // response.
                hideProgressDialog();
            }

            @Override
            public void onError(int responseCode, String message) {

                // retry once on 401 before reporting failure
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && tryTimes < 2) {
                    // The retry reuses the header unchanged. With tryTimes now 2, a second 401
                    // fails the 2 < 2 test and falls through to the failure toast.
                    realLogin(auth, tryTimes + 1);
                } else {
                    log.v(message);
                    toast(R.string.dlsb);
                    // The dialog is hidden only here, so during a retry it stays up until the
                    // second response arrives.
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * Compares the clicked view by identity against the stored fields. Both agreement links open
     * CommonAgreementActivity and differ only in the URL constant they pass.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_get_code) {

        } else if (view == btn_login) {

            onLoginClick();
        } else if (view == tv_agreement_yhxy) {

            Intent intent = new Intent(this, CommonAgreementActivity.class);
            intent.putExtra(CommonAgreementActivity.AGREEMENT_URL, Constants.YHXY);
            startActivity(intent);
        } else if (view == tv_agreement_yszc) {

            Intent intent = new Intent(this, CommonAgreementActivity.class);
            intent.putExtra(CommonAgreementActivity.AGREEMENT_URL, Constants.YSZC);
            startActivity(intent);
        }
    }
}

/*
 * Runs the welcome screen's start-up checks: base permissions, the stored login token and the app
 * version, each reporting back through IWelcomeView callbacks. The permission check runs on the
 * shared thread pool, while the token and version checks use asynchronous HTTP. The token is read
 * from preferences under KEY_AUTH and checked by loading the user profile with it. On success the
 * token is stored again and the user set on the app. None of the checks starts another, so their
 * order is left to the view.
 */
package com.jalsatec.zhjj.presenter;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.android.libs.utils.SystemUtil;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;
import com.jalsatec.zhjj.util.PermissionChecker;
import com.jalsatec.zhjj.util.SystemUtils;
import com.jalsatec.zhjj.view.IWelcomeView;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class WelcomePresenter extends BasePresenter implements IWelcomePresenter {
    private static final Log log = Log.getLog("WelcomePresenter");
    private IWelcomeView welcomeView = null;

    public WelcomePresenter(App app, IWelcomeView welcomeView) {
        super(app, welcomeView);
        this.welcomeView = welcomeView;
    }


    @Override
    public void checkBasePermissions() {
        // The view callbacks in this task are invoked from the pool thread, not the caller's
        // thread.
        Constants.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                //管理磁盘内容权限
                if (!PermissionChecker.checkSDCardPermission()) {
                    welcomeView.showErrorDialogAndExit(app.getString(R.string.wfcqnr));
                    return;
                }
                //管理网络连接权限
                if (!PermissionChecker.checkInternet()) {
                    welcomeView.showErrorDialogAndExit(app.getString(R.string.wffwwl));
                    return;
                }
                //读取手机状态权限
                if (!PermissionChecker.checkReadPhoneStates(app)) {
                    welcomeView.showErrorDialogAndExit(app.getString(R.string.wfdqsbnr));
                    return;
                }
                //全部权限测试通过
                welcomeView.permissionSuccess();
            }
        });
    }

    @Override
    public void checkToken() {
        String token = Pref.getPreferences(app).getString("KEY_AUTH", null);
        // A missing or empty token fails at once without a network call.
        if (TextUtils.isEmpty(token)) {
            welcomeView.onTokenError();
        } else {
            // The first request counts as try 1 for the retry limit in onError.
            realCheckToken(token, 1);
        }
    }

    private void realCheckToken(final String token, final int tryTimes) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        HttpUtil.asynGet(Constants.URL_LOAD_USER_INFO, headers, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                log.v(response.toJSONString());
                if (isSuccess(response)) {
                    User user = getData(response).toJavaObject(User.class);
                    //保存到本地
                    Pref.getPreferences(app).edit().putString("KEY_AUTH", token).apply();
                    app.setCurrentUser(user);
                    welcomeView.onTokenSuccess();
                    // The user's cell value is turned into a string for the analytics sign-in.
                    MobclickAgent.onProfileSignIn(user.getCell() + "");
                } else {
                    welcomeView.onTokenError();
                }
            }


            @Override
            public void onError(int status, String errorMsg) {
                // Only a 401 is retried, and only while tryTimes is below 2. If try 1 gets a 401,
                // try 2 is started, and a second 401 reports the token error, so at most two
                // requests are made. Any other status fails at once.
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED && tryTimes < 2) {
                    realCheckToken(token, tryTimes + 1);
                } else {
                    log.e("checkToken失败 status = " + status + " errorMsg = " + errorMsg);
                    welcomeView.onTokenError();
                }
            }
        });
    }

    @Override
    public void checkVersion() {
        Map<String, String> params = new HashMap<>();
        final String version = SystemUtil.getVersion(app);
        // sysType is the only parameter sent.
        params.put("sysType", "ANDROID");
        HttpUtil.asynPost(Constants.URL_CHECK_UPGRADE, null, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                log.v(response.toJSONString());
                if (isSuccess(response)) {
                    JSONObject json = getData(response);
                    // Only a forceUpgrade value of 1 means forced; an absent field reads as 0 and
                    // gives an optional upgrade.
                    boolean forceType = json.getIntValue("forceUpgrade") == 1;
                    String url = json.getString("upgradeUrl");
                    String versionDesc = json.getString("upgradeDesc");
                    String upgradeVer = json.getString("upgradeVer");

                    // Versions are compared part by part as numbers. For example, "1.9" against
                    // "1.10" gives an upgrade.
                    boolean needUpgrade = compareVersion(version, upgradeVer) < 0;
                    log.v("version = " + version);
                    log.v("upgradeVer = " + upgradeVer);
                    log.v("needUpgrade = " + needUpgrade);
                    log.v("versionDesc = " + versionDesc);
                    log.v("forceType = " + forceType);
                    if (needUpgrade) {
                        // Without an SD path there is nowhere to download to, so the start goes on.
                        if (SystemUtils.getSDPath() != null) {
                            welcomeView.showUpgradeMessage(forceType, url, versionDesc);
                        } else {
                            welcomeView.onCheckVersionFinish();
                        }
                    } else {
                        welcomeView.onCheckVersionFinish();
                    }
                } else {
                    welcomeView.onCheckVersionFinish();
                }
            }

            @Override
            public void onError(int status, String errorMsg) {
                log.e("checkVersion 失败 status = " + status + " errorMsg = " + errorMsg);
                // A network failure shows the network dialog instead of calling
                // onCheckVersionFinish, so start-up does not continue from this path.
                welcomeView.showNetworkDialog();
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part or one without digits
     * counting as 0: "1.9" is below "1.10", and "1.0" equals "1.0.0".
     */
    private static int compareVersion(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        // The loop runs to the longer array's length, and versionPart pads the shorter side with
        // 0. For example, "1.2.3" against "1.2" compares 1 with 1, 2 with 2, then 3 with 0 and
        // returns a positive value, so no upgrade is offered.
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int diff = Long.compare(versionPart(parts, i), versionPart(otherParts, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Non-digit characters are stripped before parsing, so a part such as "3-beta" reads as 3
        // and "rc" reads as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}

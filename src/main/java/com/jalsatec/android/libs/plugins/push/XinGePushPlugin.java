/*
 * Push backend built on Tencent's XinGe SDK with Firebase Cloud Messaging as an extra channel.
 * init reads vendor channel credentials from the manifest meta-data and configures XGPushConfig;
 * register first asks Firebase for an instance token, then registers the account with XinGe and
 * reports both tokens in one map through PushManager.OnListener. Activity start, resume and stop
 * are forwarded to XGPushManager, and unRegister reports success or failure with only the push
 * type.
 */
package com.jalsatec.android.libs.plugins.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.utils.TextUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

public class XinGePushPlugin implements IPushPlugin {

    private static final Log log = Log.getLog("XinGePushPlugin");

    @Override
    public void init(Context applicationContext) {
        log.v("init");
        try {
            // Reads meta-data entries from the application's manifest; a NameNotFoundException, or
            // a NullPointerException when there is no meta-data at all, is caught at the end and
            // skips every configuration call below.
            ApplicationInfo ai = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // Concatenating with an empty string turns a missing key into the text "null" instead
            // of a null reference, so the trim calls below cannot throw.
            String huaweiAppId = "" + ai.metaData.getString("HW_PUSH_APP_ID");
            String xiaomiAppId = "" + ai.metaData.getString("MI_PUSH_APP_ID");
            String xiaomiAppKey = "" + ai.metaData.getString("MI_PUSH_APP_KEY");
            String meizuAppId = "" + ai.metaData.getString("MZ_PUSH_APP_ID");
            String meizuAppKey = "" + ai.metaData.getString("MZ_PUSH_APP_KEY");
            huaweiAppId = huaweiAppId.trim();
            xiaomiAppId = xiaomiAppId.trim();
            xiaomiAppKey = xiaomiAppKey.trim();
            meizuAppId = meizuAppId.trim();
            meizuAppKey = meizuAppKey.trim();
            log.e("huaweiAppId = " + huaweiAppId);
            log.e("xiaomiAppId = " + xiaomiAppId);
            log.e("xiaomiAppKey = " + xiaomiAppKey);
            log.e("meizuAppId = " + meizuAppId);
            log.e("meizuAppKey = " + meizuAppKey);

            XGPushConfig.enableDebug(applicationContext, false);
            XGPushConfig.setHuaweiDebug(true);
            XGPushConfig.enableFcmPush(applicationContext, true);

            // Xiaomi and Meizu channels are configured only when both their id and key are
            // non-empty; a half-filled pair is ignored.
            if (!TextUtils.isEmptyOrNull(xiaomiAppId) && !TextUtils.isEmptyOrNull(xiaomiAppKey)) {
                log.e("init xiaomi push");
                XGPushConfig.setMiPushAppId(applicationContext.getApplicationContext(), xiaomiAppId);
                XGPushConfig.setMiPushAppKey(applicationContext.getApplicationContext(), xiaomiAppKey);
            }
            if (!TextUtils.isEmptyOrNull(meizuAppId) && !TextUtils.isEmptyOrNull(meizuAppKey)) {
                XGPushConfig.setMzPushAppId(applicationContext.getApplicationContext(), meizuAppId);
                XGPushConfig.setMzPushAppKey(applicationContext.getApplicationContext(), meizuAppKey);
            }

            XGPushConfig.enableOtherPush(applicationContext.getApplicationContext(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    /**
     * Delegates to registerFCM, whose Firebase callback calls registerXg in both its success and
     * failure branches, so the listener hears only the XinGe outcome.
     */
    @Override
    public void register(Context applicationContext, String pushAccount, PushManager.OnListener onPush) {
        log.v("register");
        registerFCM(applicationContext, pushAccount, onPush);
    }

    /**
     * The callback maps carry only KEY_PUSH_TYPE; the listener is null-checked because callers may
     * pass none.
     */
    @Override
    public void unRegister(Context applicationContext, String pushAccount, PushManager.OnListener onListener) {
        log.v("unRegister");
        XGPushManager.unregisterPush(applicationContext.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                if (onListener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(PushManager.KEY_PUSH_TYPE, PushManager.TYPE_XIN_GE);
                    onListener.onSuccess(map);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                if (onListener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(PushManager.KEY_PUSH_TYPE, PushManager.TYPE_XIN_GE);
                    onListener.onFail(map);
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * onStart and onResume both notify XGPushManager that the Activity started; onStop sends the
     * matching stopped notice.
     */
    @Override
    public void onStart(Activity activity) {
        XGPushManager.onActivityStarted(activity);
    }

    @Override
    public void onResume(Activity activity) {
        log.v("onResume");
        XGPushManager.onActivityStarted(activity);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        log.v("onPause");
        XGPushManager.onActivityStoped(activity);
    }

    @Override
    public void onDestory(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Never consumes the back press, so PushManager moves on to the next plugin.
     */
    @Override
    public boolean onBackPress(Activity activity) {
        return false;
    }

    /**
     * Written by the Firebase callback and read later by registerXg's success callback; null when
     * no token was obtained, the token was blank, or it was the text "null". A failed later
     * attempt leaves the earlier value in place.
     */
    private String fcmToken = null;

    public void registerFCM(Context applicationContext, String pushAccount, PushManager.OnListener onListener) {
        log.v("registerFCM");
        // getInstanceId is asynchronous and registerXg runs only from the completion listener, so
        // XinGe registration waits for Firebase to finish.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A Firebase failure does not stop registration: XinGe is still
                        // registered, just without a fresh FCM token.
                        if (!task.isSuccessful()) {
                            log.e("FCM 注册失败");
                            registerXg(applicationContext, pushAccount, onListener);
                            return;
                        }
                        fcmToken = task.getResult().getToken();
                        // Normalizes blank or placeholder tokens to null; for example " NULL "
                        // trims and lowercases to "null" and is cleared, while a real token is
                        // kept unchanged.
                        if (TextUtils.isEmptyOrNull(fcmToken)
                                || fcmToken.trim().toLowerCase().equalsIgnoreCase("null")) {
                            fcmToken = null;
                        }
                        registerXg(applicationContext, pushAccount, onListener);
                    }
                });
    }

    public void registerXg(Context applicationContext, String pushAccount, PushManager.OnListener onListener) {
        log.v("registerXg");
        // Registers with XinGe under pushAccount; one of the two callbacks below fires later.
        XGPushManager.registerPush(applicationContext.getApplicationContext(), pushAccount, new XGIOperateCallback() {
            // data is stored under KEY_XG_TOKEN together with whatever fcmToken holds when this
            // callback runs.
            @Override
            public void onSuccess(Object data, int flag) {
                log.v("onSuccess");
                Map<String, Object> map = new HashMap<>();
                map.put(PushManager.KEY_PUSH_TYPE, PushManager.TYPE_XIN_GE);
                map.put(PushManager.KEY_XG_TOKEN, data);
                map.put(PushManager.KEY_FCM_TOKEN, fcmToken);
                if (onListener != null) {
                    onListener.onSuccess(map);
                }
            }

            // On failure only the push type is reported; errCode and msg go to the log, not to the
            // listener.
            @Override
            public void onFail(Object data, int errCode, String msg) {
                log.v("onFail " + errCode + " " + msg);
                if (onListener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(PushManager.KEY_PUSH_TYPE, PushManager.TYPE_XIN_GE);
                    onListener.onFail(map);
                }
            }
        });
    }

}

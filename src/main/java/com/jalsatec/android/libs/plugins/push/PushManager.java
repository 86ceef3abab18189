/*
 * Process-wide hub that keeps a list of push plugins and forwards each setup, registration and
 * Activity lifecycle call to every plugin in list order. init must run first, since it registers
 * the shared PushReceiver with LocalBroadcastManager and fills the list; calls made earlier loop
 * over an empty list and do nothing. Pushed messages take a separate path, arriving as local
 * broadcasts at PushReceiver, which passes parsed JSON to the listener given to setOnPushListener.
 */
package com.jalsatec.android.libs.plugins.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.plugins.ILifeCycle;
import com.jalsatec.android.libs.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushManager implements ILifeCycle {

    private static final Log log = Log.getLog("PushManager");

    /**
     * Value stored under KEY_PUSH_TYPE in every result map the XinGe plugin reports.
     */
    public static final int TYPE_XIN_GE = 1;

    /**
     * Keys of the maps handed to OnListener; the two token keys are filled only on a successful
     * XinGe registration.
     */
    public static final String KEY_PUSH_TYPE = "KEY_PUSH_TYPE";
    public static final String KEY_XG_TOKEN = "KEY_XG_TOKEN";
    public static final String KEY_FCM_TOKEN = "KEY_FCM_TOKEN";

    private static PushManager pushManager = null;

    public static PushManager getInstance() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    private List<IPushPlugin> pushPlugins = new ArrayList<>();
    /**
     * One receiver instance, so setOnPushListener works whether it is called before or after init.
     */
    private PushReceiver pushReceiver = new PushReceiver();

    private PushManager() {

    }

    /**
     * The application context keeps the registration independent of any Activity; a second init
     * call appends another plugin instance.
     */
    public void init(Context applicationContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushReceiver.ACTION);
        LocalBroadcastManager.getInstance(applicationContext.getApplicationContext()).registerReceiver(pushReceiver, filter);
        // 注册推送插件
        addAllPushPlugins();
        for (IPushPlugin plugin : pushPlugins) {
            plugin.init(applicationContext);
        }
    }

    public void attachBaseContext(Context base) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.attachBaseContext(base);
        }
    }

    public void register(Context applicationContext, String pushAccount, OnListener onListener) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.register(applicationContext, pushAccount, onListener);
        }
    }

    public void unRregister(Context applicationContext, String pushAccount, OnListener onListener) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.unRegister(applicationContext, pushAccount, onListener);
        }
    }

    /**
     * Catches Throwable because a missing Tencent or Firebase library surfaces as a linkage Error
     * such as NoClassDefFoundError when XinGePushPlugin is built; the list then stays empty and
     * every forwarding method does nothing.
     */
    private void addAllPushPlugins() {
        try {
            pushPlugins.add(new XinGePushPlugin());
        } catch (Throwable e) {
            log.e("信鸽推送不存在");
        }
    }

    /**
     * Outcome callback for register and unRegister; results arrive later from the plugin's SDK
     * callback, not on return.
     */
    public interface OnListener {
        void onSuccess(Map<String, Object> data);

        void onFail(Map<String, Object> data);
    }

    public interface OnPushListener {
        void onMessage(JSONObject data);
    }

    @Override
    public void onCreate(Activity activity) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.onStop(activity);
        }
    }

    @Override
    public void onDestory(Activity activity) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.onDestory(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IPushPlugin plugin : pushPlugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Stops at the first plugin that consumes the press, so later plugins are not asked; with no
     * plugins it returns false.
     */
    @Override
    public boolean onBackPress(Activity activity) {
        for (IPushPlugin plugin : pushPlugins) {
            if (plugin.onBackPress(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any earlier listener; passing null makes PushReceiver drop incoming messages.
     */
    public void setOnPushListener(PushManager.OnPushListener onPushListener) {
        pushReceiver.setOnPushListener(onPushListener);
    }
}

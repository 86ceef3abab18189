/*
 * Local broadcast receiver that turns a pushed JSON string into a JSONObject for the app's
 * OnPushListener. XinGePushReceiver sends the broadcasts with ACTION and the payload under
 * KEY_DATA, and PushManager.init registers this receiver.
 */
package com.jalsatec.android.libs.plugins.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.utils.TextUtils;

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.jalsatec.android.libs.plugins.push.PushReceiver";
    public static final String KEY_DATA = "KEY_DATA";

    private static final Log log = Log.getLog("PushReceiver");
    private PushManager.OnPushListener onPushListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A null or empty payload, like a missing listener, means the message is dropped
            // rather than queued.
            String json = intent.getStringExtra(KEY_DATA);
            log.v("push data = " + json);
            // 只有设置了监听器的时候才走这里
            if (onPushListener != null && !TextUtils.isEmptyOrNull(json)) {
                // A parse failure or an exception thrown by the listener is logged and swallowed,
                // so the receiver still returns normally.
                try {
                    JSONObject jo = JSON.parseObject(json);
                    onPushListener.onMessage(jo);
                } catch (Exception e) {
                    log.e(e);
                    e.printStackTrace();
                }
            }
        }
    }

    public void setOnPushListener(PushManager.OnPushListener onPushListener) {
        this.onPushListener = onPushListener;
    }

}

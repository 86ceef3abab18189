/*
 * Receives push payloads from PushManager as JSON, logs each one in full, and branches on its type
 * string. The notification manager is fetched once, in the constructor, from the App context.
 */
package com.jalsatec.zhjj.listener;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.plugins.push.PushManager;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.App;

/**
 * 消息推送
 */
public class OnMessagePushListener implements PushManager.OnPushListener {
    private static final Log log = Log.getLog("OnMessagePushListener");
    private App app = null;
    private NotificationManager notificationManager = null;

    public OnMessagePushListener(App app) {
        this.app = app;
        this.notificationManager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onMessage(JSONObject pushData) {
        // A null payload returns before anything is logged.
        if (pushData == null)
            return;

        log.v("收到推送：" + pushData.toJSONString());

        final String type = pushData.getString("type");
        // A payload without a type field gives null here, and a switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "ENOTICE":         // 普通消息通知
                break;
            case "EVENTSHELP":      // 应急求助

                break;
        }
    }

}

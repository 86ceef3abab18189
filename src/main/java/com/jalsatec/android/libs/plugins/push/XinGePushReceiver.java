/*
 * Receiver for XinGe SDK callbacks that bridges incoming messages into the app. Pass-through text
 * messages and shown notifications both have their custom content rebroadcast locally with
 * PushReceiver.ACTION under KEY_DATA, where PushReceiver parses it as JSON for the app's listener;
 * the other callbacks only log.
 */
package com.jalsatec.android.libs.plugins.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsatec.android.libs.utils.Log;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XinGePushReceiver extends XGPushBaseReceiver {

    private static final Log log = Log.getLog("XinGePushReceiver");

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        log.v("onRegisterResult");
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        log.v("onUnregisterResult");
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tag) {
        log.v("onSetTagResult");
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tag) {
        log.v("onDeleteTagResult");
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // A local broadcast stays inside this app's process and reaches the PushReceiver
        // registered in PushManager.init.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The custom content is forwarded unchanged; if it is null or empty, PushReceiver skips
        // it.
        String customContent = xgPushTextMessage.getCustomContent();
        try {
            Intent intent = new Intent(PushReceiver.ACTION);
            intent.putExtra(PushReceiver.KEY_DATA, customContent);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.v("onTextMessage");
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        log.v("onNotifactionClickedResult");
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        String customContent = xgPushShowedResult.getCustomContent();
        // Id of the notification the SDK displayed, used below to remove it.
        int notifactionId = xgPushShowedResult.getNotifactionId();
        String title = xgPushShowedResult.getTitle();
        String content = xgPushShowedResult.getContent();
        // The notification the SDK just displayed is cancelled right away and its payload handed
        // to the app instead; the cancel runs first inside the try, so if it throws, the broadcast
        // is skipped.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.cancel(notifactionId);
            Intent intent = new Intent(PushReceiver.ACTION);
            intent.putExtra(PushReceiver.KEY_DATA, customContent);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.v("onNotifactionShowedResult customContent = " + customContent + "  title = " + title + "   content = " + content);
    }
}

/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the two push broadcasts into calls on a subclass. A text message is sent as
 * ACTION_TEXT_MESSAGE with EXTRA_CUSTOM_CONTENT. Every other event is
 * sent as ACTION_FEEDBACK with EXTRA_TYPE naming it (one of the TYPE_ values) and the extras that
 * event carries: EXTRA_ERROR_CODE, EXTRA_TAG, the message extras and
 * EXTRA_NOTIFACTION_ID. A missing string extra reads as null, a missing number as 0, and an unknown
 * or missing type is ignored.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.stub.TEXT_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.stub.FEEDBACK";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_NOTIFACTION_ID = "notifactionId";

    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "settag";
    public static final String TYPE_DELETE_TAG = "deletetag";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_SHOWED = "showed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_TEXT_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(customContent));
        } else if (ACTION_FEEDBACK.equals(action)) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String tag = intent.getStringExtra(EXTRA_TAG);
            if (TYPE_REGISTER.equals(type)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult());
            } else if (TYPE_UNREGISTER.equals(type)) {
                onUnregisterResult(context, errorCode);
            } else if (TYPE_SET_TAG.equals(type)) {
                onSetTagResult(context, errorCode, tag);
            } else if (TYPE_DELETE_TAG.equals(type)) {
                onDeleteTagResult(context, errorCode, tag);
            } else if (TYPE_CLICKED.equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult());
            } else if (TYPE_SHOWED.equals(type)) {
                int notifactionId = intent.getIntExtra(EXTRA_NOTIFACTION_ID, 0);
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content, customContent, notifactionId));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult);
}

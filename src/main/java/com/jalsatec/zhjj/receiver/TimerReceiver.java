/*
 * Passes an alarm broadcast into the app's local broadcast channel as a new intent whose action is
 * the string carried in the KEY_ACTION extra.
 */
package com.jalsatec.zhjj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsatec.android.libs.utils.TextUtils;

public class TimerReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVER_ALARM_TIMER = "com.jalsatec.zhjj.ACTION_RECEIVER_ALARM_TIMER";
    public static final String KEY_ACTION = "KEY_ACTION";

    @Override
    public void onReceive(Context context, Intent it) {
        if (it == null) {
            return;
        }
        String action = it.getStringExtra(KEY_ACTION);
        // A null or empty action is dropped. The new intent carries none of the received intent's
        // extras.
        if (!TextUtils.isEmptyOrNull(action)) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent(action);
            localBroadcastManager.sendBroadcast(intent);
        }
    }
}

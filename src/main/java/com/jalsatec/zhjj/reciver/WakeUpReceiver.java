/*
 * Runs the same SOS poll as the SOS check receiver whenever its broadcast arrives, on a new thread
 * so that onReceive returns without waiting for the wake lock and the request.
 */
package com.jalsatec.zhjj.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.service.CoreService;

import java.util.Date;

public class WakeUpReceiver extends BroadcastReceiver {

    private static final Log log = Log.getLog(WakeUpReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.e("WakeUpReceiver " + TextUtils.formatDate(new Date()));
        Context c = context.getApplicationContext();
        // Skipped unless the application context is App, since the poll reads the current user
        // from it.
        if(c instanceof App) {
            final App app = (App) c;
            new Thread() {
                @Override
                public void run() {
                    CoreService.checkSosFromWake(app);
                }
            }.start();
        }
    }
}

/*
 * Handles the broadcast named by ACTION by running an SOS poll for the current user on a new
 * background thread, passing the application object to CoreService.checkSosFromWake.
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

public class SosCheckBroadcastReceiver extends BroadcastReceiver {
    public final static String ACTION = "com.jalsatec.zhjj.reciver.CHECK_SOS";
    private static final Log log = Log.getLog(SosCheckBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.e("SosCheckBroadcastReceiver " + TextUtils.formatDate(new Date()));
        Context c = context.getApplicationContext();
        // The poll needs the App instance to read the current user and store the SOS list, so
        // nothing happens with any other application context.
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

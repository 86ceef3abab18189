/*
 * Probes at run time whether three things work: reading the device id, reaching the internet, and
 * writing to external storage. Each method attempts the operation itself and reports success as
 * true instead of asking the permission system.
 */
package com.jalsatec.zhjj.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.jalsatec.android.libs.net.Http;
import com.jalsatec.android.libs.net.StringCallBack;
import com.jalsatec.android.libs.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

public class PermissionChecker {

    private static final Log log = Log.getLog("PermissionChecker");

    /**
     * Returns true if getDeviceId returns without throwing, even when it returns null; a missing
     * permission shows up as the caught exception.
     */
    public static boolean checkReadPhoneStates(Context c) {
        boolean ret = false;
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            String unid = tm.getDeviceId();
            log.v("unid = " + unid);
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean checkInternet() {
        // A one-element array lets the anonymous callbacks set the result, since they can only
        // capture effectively final locals.
        final boolean[] ret = {false};
        try {
            Http http = new Http();
            http.get("https://www.baidu.com", null, new StringCallBack() {
                @Override
                public void onSuccess(String data) {
                    log.v(data);
                    ret[0] = true;
                }

                @Override
                public void onError(int status, String errorMsg) {
                    log.e("status = " + status + "  errorMsg = " + errorMsg);
                }
            });

            // The second site is tried only if the first has not reported success by the time get
            // returns.
            if(ret[0]) {
                return ret[0];
            }

            http.get("https://www.qq.com", null, new StringCallBack() {
                @Override
                public void onSuccess(String data) {
                    log.v(data);
                    ret[0] = true;
                }

                @Override
                public void onError(int status, String errorMsg) {
                    log.e("status = " + status + "  errorMsg = " + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret[0];
    }

    public static boolean checkSDCardPermission() {
        File f = null;
        OutputStream os = null;
        try {
            // A random UUID with the dashes removed gives 32 hex characters, a name unlikely to
            // match an existing file.
            String fileName = UUID.randomUUID().toString().replace("-", "");
            f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    fileName);
            os = new FileOutputStream(f);
            os.write("testwrite".getBytes());
            os.flush();
            // Returns true once the bytes are written and flushed; the finally block still closes
            // the stream and deletes the test file.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

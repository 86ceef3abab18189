/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Registration with the push service. There is no push server here, so a request succeeds at once,
 * on the calling thread.
 */
public class XGPushManager {

    /**
     * Answers callback.onSuccess(token, 0). The token is the name-based UUID of the package name,
     * ":" and the account, so one app and account always get the same token; a null account counts
     * as "".
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + (account == null ? "" : account))
                .getBytes(Charset.forName("UTF-8"))).toString();
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    /**
     * Answers callback.onSuccess(null, 0).
     */
    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}

/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push settings. Each setter keeps its value in a static field for the life of the process; no
 * vendor channel is contacted.
 */
public class XGPushConfig {
    private static boolean debug = false;
    private static boolean huaweiDebug = false;
    private static boolean fcmPush = false;
    private static boolean otherPush = false;
    private static String miPushAppId = null;
    private static String miPushAppKey = null;
    private static String mzPushAppId = null;
    private static String mzPushAppKey = null;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setHuaweiDebug(boolean enable) {
        huaweiDebug = enable;
    }

    public static void enableFcmPush(Context context, boolean enable) {
        fcmPush = enable;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static void setMzPushAppId(Context context, String appId) {
        mzPushAppId = appId;
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        mzPushAppKey = appKey;
    }
}

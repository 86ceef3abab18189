/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push settings. There is no vendor channel here, so each setting is accepted and has no effect.
 */
public class XGPushConfig {

    public static void enableDebug(Context context, boolean enable) {
    }

    public static void setHuaweiDebug(boolean enable) {
    }

    public static void enableFcmPush(Context context, boolean enable) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }

    public static void setMzPushAppId(Context context, String appId) {
    }

    public static void setMzPushAppKey(Context context, String appKey) {
    }
}

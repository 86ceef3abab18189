/*
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk), whose served build fails JVM bytecode
 * verification under Robolectric: only the members this project calls, written from its callers.
 * It records and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * One-time analytics setup. The calls are accepted and have no effect.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}

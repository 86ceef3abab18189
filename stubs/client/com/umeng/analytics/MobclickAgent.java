/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), whose served build fails JVM bytecode
 * verification under Robolectric: only the members this project calls, written from its callers.
 * It records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and sign-in events. Every call is accepted and dropped; no network is used.
 */
public class MobclickAgent {

    /**
     * Called when an activity or fragment becomes visible.
     */
    public static void onResume(Context context) {
    }

    /**
     * Called when an activity or fragment stops being visible.
     */
    public static void onPause(Context context) {
    }

    /**
     * Called after a login with the user's account id.
     */
    public static void onProfileSignIn(String id) {
    }
}

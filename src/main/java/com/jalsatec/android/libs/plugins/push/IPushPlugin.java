/*
 * Contract for a push-service backend: Activity lifecycle callbacks plus init, attachBaseContext,
 * and register/unRegister of an account, each registration outcome reported through
 * PushManager.OnListener.
 */
package com.jalsatec.android.libs.plugins.push;

import android.content.Context;

import com.jalsatec.android.libs.plugins.ILifeCycle;

public interface IPushPlugin extends ILifeCycle {

    void init(Context context);

    void attachBaseContext(Context context);

    void register(Context context, String account, PushManager.OnListener onPush);

    void unRegister(Context context, String account, PushManager.OnListener onPush);

}

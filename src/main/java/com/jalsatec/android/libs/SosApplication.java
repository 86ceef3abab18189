/*
 * Initializes the analytics SDK once at process start as a phone device, with its logging switched
 * off.
 */
package com.jalsatec.android.libs;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

public class SosApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
    }

}

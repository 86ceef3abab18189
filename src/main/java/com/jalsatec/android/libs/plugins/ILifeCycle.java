/*
 * Per-Activity lifecycle callbacks that plugins receive; PushManager fans each one out to its push
 * plugins, and onBackPress returns true when a plugin consumed the press.
 */
package com.jalsatec.android.libs.plugins;

import android.app.Activity;
import android.content.Intent;

/**
 * 插件生命周期接口
 */
public interface ILifeCycle {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestory(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean onBackPress(Activity activity);

}

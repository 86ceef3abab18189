/*
 * Plain-activity base that forwards each lifecycle callback to the shared PushManager singleton
 * and reports resume and pause to MobclickAgent for session timing. On KitKat and later it makes
 * the status bar translucent during onCreate, for every subclass. The getView helpers return
 * findViewById results cast to whatever type the caller assigns them to.
 */
package com.jalsatec.android.libs.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.jalsatec.android.libs.plugins.push.PushManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag is added only where the platform supports it; older versions keep an opaque
            // status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        PushManager.getInstance().onCreate(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        PushManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PushManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        PushManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushManager.getInstance().onDestory(this);
    }

    public <T> T getView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    public <T> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

}

package com.jalsatec.zhjj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host: App comes from the manifest, the launcher activity
 * is resolved from the manifest's MAIN/LAUNCHER entry, set up, its main looper run, and what the
 * screen shows is printed. With -Dstart.login=cell:password (and zhjj.url.base pointing at a
 * server) it goes on as a user would: ticks the terms, lets the host grant the permissions, logs
 * in and prints each screen it reaches. Not part of the test suite; run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String login = System.getProperty("start.login");
        if (login == null) {
            return;
        }
        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(true);
        activity.findViewById(R.id.btn_next).performClick();
        grantPermissions(activity);
        activity = show(nextStarted(activity));
        if (activity.findViewById(R.id.btn_login) != null) {
            grantPermissions(activity);
            logIn(activity, login.split(":", 2)[0], login.split(":", 2)[1]);
            activity = show(nextStarted(activity));
        }
    }

    /**
     * The host's part: grants what the screen asked for and answers its request.
     */
    static void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity).grantPermissions(request.requestedPermissions);
            shadowOf(activity).getNextStartedActivity();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
    }

    /**
     * The user's part on the login screen: ticks the agreement, types cell and password, logs in.
     */
    static void logIn(Activity activity, String cell, String password) {
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(cell);
        ((EditText) activity.findViewById(R.id.et_code)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            print(activity);
            throw new IllegalStateException("no next screen from " + activity.getClass().getSimpleName());
        }
        return intent;
    }

    /**
     * Sets up the intent's activity and lets its first replies arrive (about 2 s) before printing.
     */
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

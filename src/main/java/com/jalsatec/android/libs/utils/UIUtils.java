/*
 * Dialogs, toasts and tasks are all posted to a Handler on the main looper, so they can be
 * requested from any thread but appear only after the current main-thread work finishes. init must
 * run before any other method, because every call goes through mainThreadHandler. Each alert
 * overload fills in defaults and forwards to the seven-argument version.
 */
package com.jalsatec.android.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

//封装一些UI弹框和Toast的方法
public class UIUtils {

    private static Handler mainThreadHandler;

    /**
     * Only the context's main looper is kept, not the context itself.
     */
    public static void init(Context context) {
        mainThreadHandler = new Handler(context.getMainLooper());
    }

    public static void alert(Activity activity, CharSequence title, CharSequence msg) {
        alert(activity, title, msg, null);
    }
    public static void alert(Activity activity, int title, int msg) {
        // Resource ids are turned into strings on the calling thread, before the dialog is posted.
        alert(activity, activity.getString(title), activity.getString(msg), null);
    }

    public static void alert(Activity activity, CharSequence title, CharSequence msg, String positiveText) {
        alert(activity, title, msg, positiveText, null);
    }

    public static void alert(Activity activity, CharSequence title, CharSequence msg, String positiveText, DialogInterface.OnClickListener positiveListener) {
        alert(activity, title, msg, positiveText, positiveListener, null);
    }

    public static void alert(Activity activity, CharSequence title, CharSequence msg, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText) {
        alert(activity, title, msg, positiveText, positiveListener, negativeText, null);
    }

    public static void alert(Activity activity, int title, int msg, int positiveText, DialogInterface.OnClickListener positiveListener) {
        alert(activity,
                activity.getString(title),
                activity.getString(msg),
                activity.getString(positiveText),
                positiveListener,
                null,
                null);
    }

    public static void alert(Activity activity, int title, int msg, int positiveText, DialogInterface.OnClickListener positiveListener, int negativeText) {
        alert(activity,
                activity.getString(title),
                activity.getString(msg),
                activity.getString(positiveText),
                positiveListener,
                activity.getString(negativeText), null);
    }

    public static void alert(final Activity activity, final CharSequence title, final CharSequence msg, final String positiveText, final DialogInterface.OnClickListener positiveListener, final String negativeText, final DialogInterface.OnClickListener negativeListener) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(msg);
                // A button is added only when its text is non-null, and its listener is ignored
                // otherwise; a null listener still lets the button dismiss the dialog.
                if (positiveText != null) {
                    builder.setPositiveButton(positiveText, positiveListener);
                }
                if (negativeText != null) {
                    builder.setNegativeButton(negativeText, negativeListener);
                }
                AlertDialog alert = builder.create();
                // With at least one button, the dialog can't be dismissed by back or by an outside
                // tap; with none it stays cancelable, so the user can still close it.
                if (positiveText != null || negativeText != null) {
                    alert.setCancelable(false);
                    alert.setCanceledOnTouchOutside(false);
                }
                alert.show();
            }
        });
    }


    public static void toast(final Activity activity, int resId) {
        // Both convenience overloads default to the short toast duration.
        toast(activity, activity.getString(resId), Toast.LENGTH_SHORT);
    }


    public static void toast(Activity activity, String msg) {
        toast(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void toast(final Activity activity, final String msg, final int duration) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }

    public static void post(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    public static void post(Runnable runnable, int delayed) {
        // delayed is in milliseconds, so 500 runs the task on the main thread about half a second
        // later.
        mainThreadHandler.postDelayed(runnable, delayed);
    }
}

/*
 * Schedules and cancels a repeating wake-up alarm through the system AlarmManager, using the
 * elapsed-realtime clock so wall-clock changes don't shift it; interval first cancels any alarm
 * that matches the same PendingIntent.
 */
package com.jalsatec.android.libs.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

public class AlarmUtil {

	//启动定时器
	public static void interval(Context context, PendingIntent operation , long start , long interval) {
		cancel(context, operation);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// start is a delay in milliseconds from now, so 5000 first fires after five seconds and
		// then every interval milliseconds.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + start,
				interval, operation);
	}

	//取消定时器
	public static void cancel(Context context, PendingIntent operation) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(operation);
	}
}

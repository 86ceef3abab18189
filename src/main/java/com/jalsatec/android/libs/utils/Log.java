/*
 * Logger that sends each message to logcat under one shared global tag, to an optional
 * per-instance file and to an optional shared global file. Instances come from getLog, which fixes
 * their enable flag from canLog at that moment. setGlobalLogFile opens the shared writer, which
 * both instance logging and the crash handler installed at class load append to.
 */
package com.jalsatec.android.libs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Log {
	private static String globalTag = "Log";
	private static boolean canLog = true;

	private static PrintWriter globalPrintWriter;


	// This is captured before the static block below runs, since static initializers execute in
	// textual order; if it came after the block it would capture this class's own handler, which
	// would then call itself.
	private static final UncaughtExceptionHandler defailtUncaughtExceptionHandler = Thread
			.getDefaultUncaughtExceptionHandler();

	static {
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				// A crash trace is printed, appended with a timestamp to the global file when one
				// is open, and then passed to the previous default handler so normal crash
				// handling still happens.
				throwable.printStackTrace();

				if (globalPrintWriter != null) {
					globalPrintWriter.println("异常时间："+TextUtils.formatDate(new Date()));
					throwable.printStackTrace(globalPrintWriter);
					globalPrintWriter.flush();
				}

				if (defailtUncaughtExceptionHandler != null) {
					defailtUncaughtExceptionHandler.uncaughtException(thread, throwable);
				}
			}
		});

	}

	private String tag = "Log";

	private boolean enable = false;
	private PrintWriter printWriter = null;

	public Log(String tag) {
		this.tag = tag;
	}

	// A disabled instance drops the text entirely and writes to neither file nor logcat.
	public void e(String text) {
		if (!enable) {
			return;
		}

		writeFile(text);
		String formatText = tag + "：" + text;
		android.util.Log.e(globalTag, formatText);
	}

	public void v(String text) {
		if (!enable) {
			return;
		}

		writeFile(text);
		String formatText = tag + "：" + text;
		android.util.Log.v(globalTag, formatText);
	}

	public void e(Throwable throwable) {

		// Exceptions reach the global file even when this instance is disabled; the instance file
		// and standard error get them only when it is enabled.
		if (globalPrintWriter != null) {
			globalPrintWriter.println("异常时间："+TextUtils.formatDate(new Date()));
			throwable.printStackTrace(globalPrintWriter);
			globalPrintWriter.flush();
		}

		if (!enable) {
			return;
		}

		if (printWriter != null) {
			throwable.printStackTrace(printWriter);
			printWriter.flush();
		}
		throwable.printStackTrace();
	}

	private synchronized void writeFile(String text) {
		if (printWriter != null) {
			String dateStr = TextUtils.formatDate(new Date());
			String logText = dateStr + " " + text;
			printWriter.println(logText);
		}

		// The global copy follows the current canLog value, unlike enable, which was fixed when
		// the instance was made.
		if (canLog) {
			writeGlobalFile(tag, text);
		}
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	// ************* 单文件输出 *********************************/
	public void setLogFile(File file) {
		if (printWriter != null) {
			printWriter.flush();
			printWriter.close();
			printWriter = null;
		}

		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Appends to the file and flushes on each println; if opening fails, printWriter stays
			// null and instance file output is off.
			printWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file, true)), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// ************* 全局文件输出 *********************************/
	private synchronized void writeGlobalFile(String tag, String text) {
		if (globalPrintWriter == null) {
			return;
		}

		String logText = TextUtils.formatDate(new Date()) + " " + tag + "：" + text;
		globalPrintWriter.println(logText);
	}

	/**
	 * 设置全局日志文件 默认是sd卡根目录下：包名/logs/log_yyyyMMdd.txt 文件
	 */
	public static void setGlobalLogFile(Context context) {
		// The date is fixed when this is called, so a process that runs past midnight keeps
		// writing to the earlier day's file.
		String fileName = "log_" + TextUtils.formatDate(new Date(), "yyyyMMdd") + ".txt";

		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ context.getPackageName() + "/logs/" + fileName);
		setGlobalLogFile(file);
	}

	public static void setGlobalLogFile(File file) {
		if (globalPrintWriter != null) {
			globalPrintWriter.flush();
			globalPrintWriter.close();
		}

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			// Opened in append mode with auto-flush, so each println reaches the file.
			globalPrintWriter = new PrintWriter(new FileOutputStream(file, true), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static Log getLog(Class clazz) {
		return getLog(clazz, canLog);
	}

	public static Log getLog(Class clazz, boolean enable) {
		Log log = new Log(clazz.getSimpleName());
		log.setEnable(enable);
		return log;
	}

	public static Log getLog(String tag) {
		return getLog(tag, canLog);
	}

	public static Log getLog(String tag, boolean enable) {
		Log log = new Log(tag);
		log.setEnable(enable);
		return log;
	}

	// ******** setter

	public static void setGlobalTag(String tag) {
		globalTag = tag;
	}

	public static void setCanLog(boolean canLog) {
		Log.canLog = canLog;
	}
}

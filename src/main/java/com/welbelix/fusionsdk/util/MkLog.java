/*
 * Writes SDK messages to logcat, filtered by the log level from the saved init params. When a
 * throwable is given, its stack trace is appended.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * SDK日志,标签FusionSDK. 优先级低于FsInitParams.logLevel的不输出(init前全部输出).
 */
public class MkLog {

	private static final String TAG = "FusionSDK";

	public static void d(String msg) {
		log(Log.DEBUG, msg, null);
	}

	public static void d(String msg, Throwable tr) {
		log(Log.DEBUG, msg, tr);
	}

	public static void i(String msg) {
		log(Log.INFO, msg, null);
	}

	public static void e(String msg) {
		log(Log.ERROR, msg, null);
	}

	public static void e(String msg, Throwable tr) {
		log(Log.ERROR, msg, tr);
	}

	private static void log(int priority, String msg, Throwable tr) {
		FsInitParams params = UsLocalSaveHelper.getInstance().getUsInitParams();
		// Android priorities rise with severity (DEBUG 3, INFO 4, ERROR 6), so a logLevel of 4
		// drops d() but keeps i() and e().
		if (params != null && priority < params.logLevel) {
			return;
		}
		// Message and trace go out as a single logcat entry.
		Log.println(priority, TAG, msg + (tr != null ? "\n" + Log.getStackTraceString(tr) : ""));
	}
}

// Stand-in for the Heepay plug-in's crash handler (not the real plug-in): logs a crash, then hands it on.
package com.heepay.plugin.exception;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;
	private String packageName;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		packageName = context.getPackageName();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make the handler hand on to itself.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e("CrashHandler", packageName + " crashed in " + thread.getName(), e);
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}

/*
 * Carries an extension result from afterExtendSDK onto the UI thread and passes its code and
 * message unchanged to the game's FusionSDKListener. If no listener is set, it does nothing.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class ExtendResultRunnable implements Runnable {
	final BaseAdapter adapter;
	private final int code;
	private final String message;
	
	ExtendResultRunnable(BaseAdapter adapter, int code, String message) {
		this.adapter = adapter;
		this.code = code;
		this.message = message;
	}

	/**
	 * The listener is looked up when this runs, not when it is created.
	 */
	public final void run() {
		MkLog.i("afterExtendSDK");
		FusionSDKListener listener = UsLocalSaveHelper
				.getInstance().getUsListener();
		if (listener != null) {
			listener.onExtendResult(code, message);
		}
	}
}

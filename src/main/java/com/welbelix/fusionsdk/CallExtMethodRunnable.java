/*
 * Holds an extension call's name and JSON argument string and passes them, unchanged, to the
 * adapter when run.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 调用渠道扩展方法.
 */
final class CallExtMethodRunnable implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;
	private final String functionName;
	private final String jsonParams;

	CallExtMethodRunnable(FusionSDK sdk, Activity activity, String functionName, String jsonParams) {
		this.sdk = sdk;
		this.activity = activity;
		this.functionName = functionName;
		this.jsonParams = jsonParams;
	}

	public void run() {
		// adapter is read at run time, so the call goes to whatever adapter the sdk holds then.
		sdk.adapter.callExtMethod(activity, functionName, jsonParams);
	}
}

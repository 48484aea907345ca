/*
 * Defers a channel login: run passes the activity and the SDK name to the login of the sdk's
 * current adapter.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 渠道登录,SDK名作为adapterExtend.
 */
final class LoginRunnable implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;
	private final String sdkName;

	LoginRunnable(FusionSDK sdk, Activity activity, String sdkName) {
		this.sdk = sdk;
		this.activity = activity;
		this.sdkName = sdkName;
	}

	public void run() {
		sdk.adapter.login(activity, sdkName);
	}
}

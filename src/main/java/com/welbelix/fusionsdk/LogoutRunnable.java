/*
 * Holds an activity so that a later run asks the sdk's adapter to log the channel user out.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 渠道登出.
 */
final class LogoutRunnable implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;

	LogoutRunnable(FusionSDK sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	public void run() {
		sdk.adapter.logout(activity);
	}
}

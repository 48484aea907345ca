/*
 * Holds an activity so that a later run asks the sdk's current adapter to exit.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 渠道退出.
 */
final class ExitRunnable implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;

	ExitRunnable(FusionSDK sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	public void run() {
		sdk.adapter.exit(activity);
	}
}

/*
 * Holds an activity so that a later run starts the sdk adapter's channel initialization with it.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 初始化渠道SDK.
 */
final class InitSDKRunnable implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;

	InitSDKRunnable(FusionSDK sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	public void run() {
		sdk.adapter.initSDK(activity);
	}
}

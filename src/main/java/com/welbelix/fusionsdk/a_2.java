package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 初始化渠道SDK.
 */
final class a_2 implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;

	a_2(FusionSDK sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	public void run() {
		sdk.adapter.initSDK(activity);
	}
}

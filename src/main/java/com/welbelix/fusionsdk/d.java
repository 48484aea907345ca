package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 渠道登出.
 */
final class d implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;

	d(FusionSDK sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	public void run() {
		sdk.adapter.logout(activity);
	}
}

/*
 * Holds an activity and a flag so that a later run tells the sdk's adapter to show the user center
 * when true or hide it when false.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 显示/隐藏用户中心.
 */
final class ShowUserCenterRunnable implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;
	private final boolean isShow;

	ShowUserCenterRunnable(FusionSDK sdk, Activity activity, boolean isShow) {
		this.sdk = sdk;
		this.activity = activity;
		this.isShow = isShow;
	}

	public void run() {
		sdk.adapter.showUserCenter(activity, isShow);
	}
}

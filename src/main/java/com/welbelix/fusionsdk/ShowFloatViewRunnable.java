/*
 * Holds an activity and a flag so that a later run tells the sdk's adapter to show the floating
 * view when true or hide it when false.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

/**
 * 显示/隐藏悬浮框.
 */
final class ShowFloatViewRunnable implements Runnable {
	private final FusionSDK sdk;
	private final Activity activity;
	private final boolean isShow;

	ShowFloatViewRunnable(FusionSDK sdk, Activity activity, boolean isShow) {
		this.sdk = sdk;
		this.activity = activity;
		this.isShow = isShow;
	}

	public void run() {
		sdk.adapter.showFloatView(activity, isShow);
	}
}

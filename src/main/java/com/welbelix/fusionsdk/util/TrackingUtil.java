/*
 * Starts the Tracking library and gates every later event on that start.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.tracking.sdk.Tracking;

/**
 * 统计SDK:init时启动,之后ThirdComponentsUtil把事件交给它.
 */
public class TrackingUtil {

	private static boolean started;

	public static void init(Activity activity, String appKey, String channelId) {
		Tracking.init(activity.getApplicationContext(), appKey, channelId);
		// The flag is set only after Tracking.init returns, so if init throws, events stay
		// suppressed.
		started = true;
	}

	// 未启动时不发
	static void event(String event) {
		if (started) {
			Tracking.event(event);
		}
	}
}

// Stand-in for the tracking SDK that com.welbelix.fusionsdk.util.TrackingUtil starts: it only records and logs what it is handed.
package com.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracking {

	/** Every call handed over, in order: "init <appKey> <channelId>", then the events. */
	public static final List<String> calls = new ArrayList<String>();

	public static void init(Context context, String appKey, String channelId) {
		event("init " + appKey + " " + channelId);
	}

	public static void event(String name) {
		calls.add(name);
		Log.d("Tracking", name);
	}
}

/*
 * The game's host Activity calls these methods from its own matching callbacks, and each one
 * relays a single call to the channel adapter. No state is kept here besides the adapter
 * reference, which is protected so that a subclass can set it. Some relays pass the activity,
 * while onSaveInstanceState, onNewIntent, onConfigurationChanged and onBackPressed pass only the
 * event data.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.adapter.IAdapter;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;

/**
 * 把游戏Activity的生命周期交给适配器;init成功前adapter为null,什么也不做.
 */
public abstract class FusionActivitySDK implements IFusionActivitySDK {

	/**
	 * While this is null, every method below does nothing, and events that arrive then are not
	 * replayed later.
	 */
	protected IAdapter adapter;

	public void onCreate(Activity activity) {
		if (adapter != null) {
			adapter.onCreate(activity);
		}
	}

	public void onStart(Activity activity) {
		if (adapter != null) {
			adapter.onStart(activity);
		}
	}

	public void onResume(Activity activity) {
		if (adapter != null) {
			adapter.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		if (adapter != null) {
			adapter.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		if (adapter != null) {
			adapter.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		if (adapter != null) {
			adapter.onDestroy(activity);
		}
	}

	public void onRestart(Activity activity) {
		if (adapter != null) {
			adapter.onRestart(activity);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (adapter != null) {
			adapter.onSaveInstanceState(outState);
		}
	}

	/**
	 * requestCode and resultCode pass through untouched, so the adapter can match them to its own
	 * requests.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (adapter != null) {
			adapter.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (adapter != null) {
			adapter.onNewIntent(intent);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (adapter != null) {
			adapter.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Only forwarded: nothing here stops the Activity's own back handling.
	 */
	public void onBackPressed() {
		if (adapter != null) {
			adapter.onBackPressed();
		}
	}
}

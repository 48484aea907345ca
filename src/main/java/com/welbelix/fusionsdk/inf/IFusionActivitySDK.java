/*
 * Mirrors the Activity callbacks one to one, so a game activity can pass each of its own
 * lifecycle, result, intent, configuration and back events to the SDK with the same arguments.
 * Only some of these methods also take the Activity.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity的生命周期,交给SDK.
 */
public interface IFusionActivitySDK {

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	void onSaveInstanceState(Bundle outState);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	void onBackPressed();
}

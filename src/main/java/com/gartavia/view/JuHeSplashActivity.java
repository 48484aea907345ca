/*
 * Builds its single view in code, so it needs no layout resource. The delayed call is posted on
 * the main looper, so an override of onSplashStop runs on the UI thread and may start another
 * activity.
 */
package com.gartavia.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

// 闪屏页: 纯色背景上显示应用名, 约 1 秒后调用 onSplashStop
public class JuHeSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getApplicationInfo().loadLabel(getPackageManager()));
		view.setTextColor(Color.WHITE);
		// 24 is taken as scaled pixels, the unit TextView.setTextSize(float) uses.
		view.setTextSize(24);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.BLACK);
		setContentView(view);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, 1000);
	}

	// 闪屏结束, 子类重写以进入游戏
	public void onSplashStop() {
		// The default only closes the splash and opens nothing else.
		finish();
	}
}

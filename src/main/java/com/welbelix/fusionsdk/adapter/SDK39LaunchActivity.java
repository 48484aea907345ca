/*
 * Splash activity that, once the channel splash ends, starts the game's real launch activity named
 * by the game_launch_activity SDK param and then closes itself.
 */
package com.welbelix.fusionsdk.adapter;

import android.content.Intent;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.gartavia.view.JuHeSplashActivity;

public class SDK39LaunchActivity extends JuHeSplashActivity {

	@Override
	public void onSplashStop() {
		// 闪屏页面结束之后，主动跳转游戏主界面
		// 主界面的类名从参数中获取key为“game_launch_activity”的值
		String game_launch_activity = FusionConfigParamsHelper.getInstance()
				.getSDKParam("game_launch_activity");
		try {
			Class<?> clazz = Class.forName(game_launch_activity);
			Intent intent = new Intent(this, clazz);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			MkLog.e("找不到对应类 " + game_launch_activity);
			MkLog.e(e.getLocalizedMessage(), e);
		}
		// Also runs after a ClassNotFoundException, so the splash closes even when the game
		// activity cannot be started.
		finish();
	}
}

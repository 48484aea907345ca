/*
 * Contract that every channel adapter fulfils, so JuHeSdk can drive any channel the same way.
 * JuHeSdk builds one by reflection through its no-argument constructor, using the Channel_Name
 * found in channel_config.xml. doChannelInit is called first. Until a container exists, every
 * JuHeSdk method that needs one does nothing. The lifecycle methods that take an Activity receive
 * the one JuHeSdk stored at init, not the caller's.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

// 渠道容器: 类名为 JuHeSdkContainer_ + 渠道名
public interface IContainer {
	void doChannelInit(Activity activity, OnInitCallBack icb);

	void doChannelLogin(OnChannelLoginCallback lcb);

	void doChannelLogout(OnLogoutCallBack logoutcb);

	void doChannelShowFloat();

	void doChannelHideFloat();

	void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb);

	void doChannelSubmitGameData(JuHeGameData gameData, String dataType);

	void doChannelAppExit(OnAppExitCallBack exit);

	void doChannelShiMing(int flag, OnShiMingCallBack smcb);

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent intent);

	void onDestroy(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onBackPressed(Activity activity);
}

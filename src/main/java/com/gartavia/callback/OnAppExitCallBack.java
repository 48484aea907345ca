/*
 * JuHeSdk.doJuHeAppExit passes an instance of this unchanged to the container's doChannelAppExit.
 */
package com.gartavia.callback;

// 退出回调: 游戏自己退出或渠道已退出
public interface OnAppExitCallBack {
	void GameExit();

	void ChannelSDKExit();
}

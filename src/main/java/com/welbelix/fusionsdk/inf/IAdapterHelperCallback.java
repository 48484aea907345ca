/*
 * Init outcome pair; failure carries type, code and msg like FusionSDKListener.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 适配器初始化结果(闪屏流程用),不经过游戏的监听.
 */
public interface IAdapterHelperCallback {

	void onInitSuccess(String msg);

	void onInitFailed(int type, int code, String msg);
}

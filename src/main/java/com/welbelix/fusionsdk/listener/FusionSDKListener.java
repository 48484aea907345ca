/*
 * Callbacks the game implements. Every failure callback carries a type, an error code and a
 * message. Exit has only a success callback. onCallExtMethodResult names the method it answers, so
 * one listener can serve several callExtMethod calls.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * 游戏实现的回调. type: 1融合SDK一侧, 2渠道SDK一侧(见FusionErrType).
 */
public interface FusionSDKListener {

	void onInitSuccess(String msg);

	void onInitFailed(int type, int errCode, String errMsg);

	void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

	void onLoginFailed(String platformName, int type, int errCode, String errMsg);

	void onLogoutSuccess();

	void onLogoutFailed(int type, int errCode, String errMsg);

	void onPaySuccess();

	void onPayFailed(int type, int errCode, String errMsg);

	void onExitSuccess();

	void onCallExtMethodResult(String methodName, boolean state, String result);

	void onExtendResult(int type, String msg);
}

/*
 * Calls the game makes into the fusion layer. init takes the FusionSDKListener, which has
 * callbacks for the outcomes of init, login, logout, pay, exit and callExtMethod; the remaining
 * methods are queries and one-way reports. isSupportMethod and callExtMethod take a method name as
 * a string, so calls specific to one channel pass through without changing this interface.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * FusionSDK对游戏的接口.
 */
public interface IFusionSDK {

	void init(Activity activity, FsInitParams initParams, FusionSDKListener usListener);

	void login(Activity activity);

	void logout(Activity activity);

	void pay(Activity activity, FsPayParams payParams);

	void exit(Activity activity);

	void setIsLandScape(boolean isLandScape);

	boolean isShowExitDialog();

	boolean isSupportMethod(String methodName);

	String getSdkName();

	void callExtMethod(Activity activity, String functionName, String jsonParams);

	String getExtrasConfig(String key);

	void submitGameData(Activity activity, String roleJson, String filter);

	void showFloatView(Activity activity, boolean isShow);

	void reportExceptionData(Activity activity, String crashType, String prompt, String detailStr);

	void reportExceptionUserData(Activity activity, String key, String value);

	@Deprecated
	void sendBiData(Activity activity, String dataname, String json);

	boolean isShowUserCenter();

	void showUserCenter(Activity activity, boolean isShow);

	ChannelUserInfo getChannelUserInfo();

	boolean isShowLogoutButton();
}

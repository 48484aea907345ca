/*
 * Contract between the fusion layer and a single channel SDK adapter. Action methods start channel
 * work, such as init, login, pay, logout, exit and role submission. Paired after* methods report
 * each outcome back with a numeric code and message. Query methods expose configuration and
 * channel feature flags. In BaseAdapter, the after* methods post to the UI thread and forward to
 * the game's FusionSDKListener.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;

import org.json.JSONObject;

public abstract interface IAdapter  extends IFusionActivitySDK {

	public abstract String getSdkName();

	public abstract int getGameID();

	public abstract void setIsLandScape(boolean lanScape);

	public abstract boolean isLandScape();

	public abstract boolean isShowLogoutButton();

	public abstract boolean isAdapterLoginDialog();

	public abstract boolean isShowUserCenter();

	public abstract void setAppActivity(Activity appActivity);

	public abstract String getLoginAccount();

	public abstract String getSdkParam(String key);

	public abstract boolean isDebugMode();

	public abstract void afterInitSDK();

	public abstract void afterInitSDKFailed(int res, String msg);
	
	/**
	 * These report init to the IAdapterHelperCallback instead of the game's listener.
	 */
	public abstract void adapterInitSuccessStartFsSplash();
	
	public abstract void adapterInitFailedStartFsSplash(int res, String msg);

	public abstract void afterLogoutSDK();

	public abstract void afterLogoutSDKFailed(int res, String msg);

	public abstract void afterExitSDK();

	public abstract void afterLoginSDKFailed(int res, String msg);

	public abstract void afterLoginSDK(ApiLoginAccount apiAccountInfo);

	public abstract void afterPaySDK();

	public abstract void afterPaySDKFailed(int res, String msg);

	public abstract String getPayTokens();

	public abstract boolean isSupportMethod(String s);

	public abstract void callExtMethod(Activity activity, String method, String desc);

	public abstract void afterCallExtMethod(String method, boolean isSuccess,
			String desc);

	public abstract String getExtrasConfig(String key);

	public abstract void onExtend(int i,Activity activity);
	
	public abstract void afterExtendSDK(int res, String msg);

	public abstract boolean isForeign();

	public abstract String getChannelFeatureFsUrl();

	public abstract ChannelUserInfo getChannelUserInfo();

	/**
	 * BaseAdapter's default passes the second argument straight to login as its adapterExtend.
	 */
	public abstract void switchLogin(Activity activity, String lastLoginAccount);

	public abstract void logout(Activity activity);

	public abstract boolean isShowExitDialog();

	public abstract void exit(Activity activity);

	public abstract void login(Activity activity, String adapterExtend);

	/**
	 * SDK39Adapter ignores channelData and builds the payment from the order and role only.
	 */
	public abstract void pay(Activity activity, FsOrderInfo usOrderInfo,
			GameRoleInfo gameRoleInfo, JSONObject channelData);

	public abstract void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

	public abstract void showFloatView(Activity activity, boolean show);

	public abstract void showUserCenter(Activity activity, boolean isFullScreen);

	public abstract void initSDK(Activity activity);
}

/*
 * Singleton that holds session state for the fusion SDK. It keeps the init params and listener
 * that the game supplies, the last submitted role, the channel's raw login result and the
 * server-verified user. Other classes read these here instead of passing them around: PayRunnable
 * gets the listener from it, SubmitGameDataRunnable stores the role in it and LoginCheckCallback
 * stores the user in it. The derived getters fall back when no login has happened, giving account
 * id 0 and a null channel uid.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

/**
 * 本次运行中保存的数据(只在内存里).
 */
public class UsLocalSaveHelper {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static UsLocalSaveHelper instance = new UsLocalSaveHelper();

	private FsInitParams usInitParams;
	private FusionSDKListener usListener;
	private FsPayParams usPayParams;
	private GameRoleInfo usGameRoleInfo;
	private ApiLoginAccount sdkUserLoginRet;
	private LoginUserInfo loginUserInfo;
	private boolean logoutState;
	private String currentLanguage;
	private Map usPayExts;
	private IAdapterHelperCallback adapterHelperCallback;

	private UsLocalSaveHelper() {
	}

	public static UsLocalSaveHelper getInstance() {
		return instance;
	}

	public FsInitParams getUsInitParams() {
		return usInitParams;
	}

	public void setUsInitParams(FsInitParams usInitParams) {
		this.usInitParams = usInitParams;
	}

	public FusionSDKListener getUsListener() {
		return usListener;
	}

	public void setUsListener(FusionSDKListener usListener) {
		this.usListener = usListener;
	}

	public void setUsPayParams(FsPayParams usPayParams) {
		this.usPayParams = usPayParams;
	}

	public GameRoleInfo getUsGameRoleInfo() {
		return usGameRoleInfo;
	}

	public void setUsGameRoleInfo(GameRoleInfo usGameRoleInfo) {
		this.usGameRoleInfo = usGameRoleInfo;
	}

	// 渠道的登录结果
	public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
		this.sdkUserLoginRet = sdkUserLoginRet;
	}

	// 登录扩展参数:渠道登录结果的各项
	public Map getUsLoginExts() {
		// Null until a channel login result is saved. It returns the wrapped map itself, not a
		// copy.
		return sdkUserLoginRet != null ? sdkUserLoginRet.getMap() : null;
	}

	// 融合服务器校验后的用户
	public LoginUserInfo getLoginUserInfo() {
		return loginUserInfo;
	}

	public void setLoginUserInfo(LoginUserInfo loginUserInfo) {
		this.loginUserInfo = loginUserInfo;
	}

	// 未登录时为0
	public long getAccountID() {
		// 0 also serves as the not-logged-in marker, for example before LoginCheckCallback stores
		// a user.
		return loginUserInfo != null ? loginUserInfo.getAccountID() : 0;
	}

	// 渠道一侧的用户id
	public String getSdkAdapterUid() {
		// Taken from the verified user, not from the raw channel result.
		return loginUserInfo != null ? loginUserInfo.getChannelUID() : null;
	}

	public void setLogoutState(boolean logoutState) {
		this.logoutState = logoutState;
	}

	public void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage = currentLanguage;
	}

	public void setUsPayExts(Map usPayExts) {
		this.usPayExts = usPayExts;
	}

	// 调试模式(is_debug)下才提示错误
	public boolean isShowErrTip() {
		// Not stored here; each call asks MkUtil.
		return MkUtil.getFusionSDKIsDebug();
	}

	public IAdapterHelperCallback getAdapterHelperCallback() {
		return adapterHelperCallback;
	}
}

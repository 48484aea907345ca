/*
 * Abstract base for channel adapters. It supplies config lookups, stored-state accessors and the
 * after* methods that subclasses call when the channel SDK finishes init, login, logout, pay, exit
 * or an extension call. Most of these post to the UI thread of appActivity, read the game's
 * FusionSDKListener from UsLocalSaveHelper and forward the outcome, passing 2 as the first
 * argument of each failure call and prefixing its message. setAppActivity has to run first,
 * because the posting methods dereference appActivity. A successful login goes through
 * afterLoginSDK, which stores the account and hands it to FusionServerClient for checking.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.RoleDataHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionServerClient;
import com.welbelix.fusionsdk.resource.ResourceUtil;
import com.welbelix.fusionsdk.util.EventStatUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAdapter implements IAdapter {
	/**
	 * Used by the posting methods and by afterPayNotify. It is null until setAppActivity runs, and
	 * package-private so other classes in this package can read it.
	 */
	Activity appActivity = null;
	/**
	 * Defaults to landscape until setIsLandScape changes it.
	 */
	private boolean landScape = true;
	private boolean adapterLoginDialog = false;

	public String getAppName(Activity act) {
		return MkUtil.getAppName(act);
	}

	public String getSdkName() {
		return FusionConfigParamsHelper.getInstance().getSDKName();
	}

	public int getGameID() {
		return FusionConfigParamsHelper.getInstance().getGameID();
	}

	public String getSdkParam(String key) {
		return FusionConfigParamsHelper.getInstance().getSDKParam(key);
	}

	/**
	 * Reads is_debug case-insensitively, so "TRUE" or "true" gives true. A missing key or any
	 * other text, such as "1" or "yes", gives false.
	 */
	public boolean isDebugMode() {
		String isDebug = getSdkParam("is_debug");
		if (isDebug == null) {
			return false;
		}
		// Locale.US keeps lowercasing independent of the device locale; for example, a Turkish
		// locale would not map "TRUE" to "true".
		isDebug = isDebug.toLowerCase(Locale.US);

		if (isDebug.equals("true")) {
			return true;
		}
		return false;
	}

	public void setIsLandScape(boolean value) {
		this.landScape = value;
	}

	public boolean isLandScape() {
		return this.landScape;
	}

	public boolean isAdapterLoginDialog() {
		return this.adapterLoginDialog;
	}

	public boolean isShowUserCenter() {
		return false;
	}

	public void setIsAdapterLoginDialog(boolean value) {
		this.adapterLoginDialog = value;
	}

	public void setAppActivity(Activity act) {
		this.appActivity = act;
	}

	public Activity getAppActivity() {
		return this.appActivity;
	}

	public String getLoginAccount() {
		return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
	}

	/**
	 * Wraps the three common fields under the keys accountName, accountID and token. Adapters with
	 * other fields use the map overload instead, as SDK39Adapter does.
	 */
	public static ApiLoginAccount getApiLoginAccount(String accountName,
			String accountID, String token) {
		Map map = new HashMap();
		map.put("accountName", accountName);
		map.put("accountID", accountID);
		map.put("token", token);
		return new ApiLoginAccount(map);
	}

	public static ApiLoginAccount getApiLoginAccount(HashMap map) {
		return new ApiLoginAccount(map);
	}

	public Map getUsLoginExts() {
		return UsLocalSaveHelper.getInstance().getUsLoginExts();
	}

	public void setUsPayExts(Map usPayExts) {
		UsLocalSaveHelper.getInstance().setUsPayExts(usPayExts);
	}

	public String getSDKApaterUid() {
		return UsLocalSaveHelper.getInstance().getSdkAdapterUid();
	}

	/**
	 * By default a switch is just a new login, with the second argument passed through as login's
	 * adapterExtend.
	 */
	public void switchLogin(Activity act, String isMachineGuest) {
		login(act, isMachineGuest);
	}

	/**
	 * Success is reported with code 0 and an empty message.
	 */
	public void afterInitSDK() {
		notifyInitResult(true, 0, "");
	}

	public void afterInitSDKFailed(int code, String message) {
		notifyInitResult(false, code, message);
	}

	/**
	 * The listener is fetched inside the Runnable, so whichever listener is set when the UI thread
	 * runs it receives the result. A null listener drops the result.
	 */
	private void notifyInitResult(final boolean isSuccess, final int code,
			final String message) {
		try {
			// Posting to the UI thread means the game's listener runs there whatever thread the
			// channel SDK called back on.
			this.appActivity.runOnUiThread(new Runnable() {
				public void run() {
					FusionSDKListener listener = UsLocalSaveHelper.getInstance()
							.getUsListener();

					if (listener != null) {
						// On success the listener gets JSON such as {"channelName":"x"}, with
						// JSONObject.quote escaping the name. On failure the message is prefixed
						// with "init failed, ".
						if (isSuccess)
							listener.onInitSuccess("{\"channelName\":" + JSONObject.quote(getSdkName()) + "}");
						else
							listener.onInitFailed(2,
									code,
									"init failed, " + message);
					}
				}
			});
		} catch (Exception e) {
			// Reached when posting throws, for example while appActivity is still null; the result
			// is then only logged.
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * Unlike notifyInitResult, this reports synchronously on the caller's thread, to the
	 * IAdapterHelperCallback, using the localized fs_init_success string as the message.
	 */
	public void adapterInitSuccessStartFsSplash() {
		IAdapterHelperCallback adapterHelperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
		if (adapterHelperCallback != null) {
			adapterHelperCallback
					.onInitSuccess(ResourceUtil.getString("fs_init_success"));
		}
	}

	public void adapterInitFailedStartFsSplash(int code, String message) {
		IAdapterHelperCallback adapterHelperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
		if (adapterHelperCallback != null) {
			adapterHelperCallback
					.onInitFailed(2,
							code,
							message);
		}
	}

	public void afterLogoutSDK() {
		notifyLogoutResult(true, 0, "");
	}

	public void afterLogoutSDKFailed(int code, String message) {
		notifyLogoutResult(false, code, message);
	}

	private void notifyLogoutResult(final boolean isSuccess, final int code,
			final String message) {
		try {
			this.appActivity.runOnUiThread(new Runnable() {
				public void run() {
					FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();

					if (listener != null) {
						if (isSuccess) {
							// The logout flag is set before the listener is told, and only when a
							// listener exists.
							UsLocalSaveHelper.getInstance().setLogoutState(true);
							listener.onLogoutSuccess();
						}
						else {
							listener.onLogoutFailed(2,
									code, "logout failed, "
											+ message);
						}
					}
				}
			});
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void afterExitSDK() {
		try {
			this.appActivity.runOnUiThread(new Runnable() {
				public void run() {
					FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();

					if (listener != null)
						listener.onExitSuccess();
				}
			});
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void afterLoginSDKFailed(final int code, final String message) {
		try {
			this.appActivity.runOnUiThread(new Runnable() {
				public void run() {
					FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();

					if (listener != null)
						listener.onLoginFailed(getSdkName(), 2,
								code,
								"login failed, " + message);
				}
			});
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * Posts to the UI thread, then runs the full overload with an empty usPayExts and no
	 * IAdapterCallback.
	 */
	public void afterLoginSDK(final ApiLoginAccount apiLoginAccount) {
		try {
			this.appActivity.runOnUiThread(new Runnable() {
				public void run() {
					afterLoginSDK(appActivity, apiLoginAccount, "", null);
				}
			});
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * Stores the channel login result, clears the logout flag and logs a login-done event, in that
	 * order, before asking FusionServerClient to check the account. LoginCheckCallback receives
	 * this adapter, the activity, the listener captured at this moment and usPayExts, and handles
	 * the server reply.
	 */
	public void afterLoginSDK(Activity act, ApiLoginAccount apiAccountInfo,
			String usPayExts, IAdapterCallback cbInterface) {
		UsLocalSaveHelper.getInstance().setSdkUserLoginRet(apiAccountInfo);

		UsLocalSaveHelper.getInstance().setLogoutState(false);

		EventStatUtil.getInstance().onLoginDone(act);

		FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();

		FusionServerClient.getInstance().checkLogin(
				act,
				apiAccountInfo,
				new LoginCheckCallback(this, act, listener,
						usPayExts));
	}

	public void afterPaySDK() {
		notifyPayResult(true, 0, "");
	}

	public void afterPaySDKFailed(int code, String message) {
		notifyPayResult(false, code, message);
	}

	private void notifyPayResult(final boolean isSuccess, final int code,
			final String message) {
		try {
			this.appActivity.runOnUiThread(new Runnable() {
				public void run() {
					FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
					// This if has no braces, so it governs the whole if/else below it.
					if (listener != null)
						if (isSuccess) {
							listener.onPaySuccess();
						}
						else {
							listener.onPayFailed(2,
									code, "pay failed, "
											+ message);
						}
				}
			});
		} catch (Exception e) {
			// If posting fails, pay still answers a present listener at once on the current
			// thread, with code 34002 and the exception message. Init, logout and login have no
			// such fallback.
			MkLog.e(e.getMessage(), e);

			FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
			if (listener != null)
				listener.onPayFailed(2,
						34002, e.getMessage());
		}
	}

	/**
	 * Sends the order and the channel's response to the server through the stored appActivity
	 * rather than act. PayNotifyCallback handles the reply, and exceptions are logged only at
	 * debug level.
	 */
	public void afterPayNotify(Activity act, FsOrderInfo usOrderInfo,
			JSONObject channelRes) {
		MkLog.i("afterPayNotify");
		try {
			FusionServerClient.getInstance().notifyPay(appActivity, usOrderInfo,
					channelRes, new PayNotifyCallback(this));
		} catch (Exception e) {
			MkLog.d(e.getMessage(), e);
		}
	}

	/**
	 * message is ignored; the listener always receives an empty string as the result.
	 */
	public void afterCallExtMethod(final String methodName, final boolean isSuccess,
			final String message) {
		try {
			this.appActivity.runOnUiThread(new Runnable() {
				public void run() {
					FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
					if (listener != null) {
						listener.onCallExtMethodResult(methodName, isSuccess, "");
					}
				}
			});
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * ExtendResultRunnable passes requestCode and message unchanged to onExtendResult.
	 */
	public void afterExtendSDK(int requestCode, String message) {
		try {
			appActivity.runOnUiThread(new ExtendResultRunnable(this, requestCode, message));
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * Defaults for optional channel features: no pay tokens, no logout button, no extension
	 * methods and no extra config.
	 */
	public String getPayTokens() {
		return "";
	}

	public boolean isShowLogoutButton() {
		return false;
	}

	public boolean isSupportMethod(String methodName) {
		return false;
	}

	public void callExtMethod(Activity act, String methodName,
			String description) {
	}

	public String getExtrasConfig(String configCode) {
		return null;
	}
	
	/**
	 * Every role submission goes to RoleDataHelper. Data types 3 and 4 also go to
	 * ThirdComponentsUtil with the stored appActivity, and type 3 alone also logs a role-login
	 * event. Exceptions are logged and swallowed, so an override that calls super still goes on to
	 * its own code.
	 */
	public void submitGameRoleInfo(Activity act, GameRoleInfo gameRoleInfo) {
		try {
			MkLog.i("syncSubmitGameRole");
			RoleDataHelper.submitRoleData(act, gameRoleInfo);
			if ((gameRoleInfo.getDataType() == 3)
					|| (gameRoleInfo.getDataType() == 4)) {
				ThirdComponentsUtil.getInstance().submitGameRoleInfo(this.appActivity, gameRoleInfo);
			}
			if ((gameRoleInfo.getDataType() == 3)) {
				EventStatUtil.getInstance().onRoleLogin(act);
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void showFloatView(Activity act, boolean visible) {
	}

	public void showUserCenter(Activity act, boolean isFullScreen) {
	}

	public void onCreate(Activity act) {
	}

	/**
	 * Lifecycle calls are forwarded to ThirdComponentsUtil; overrides must call super to keep that
	 * forwarding.
	 */
	public void onStart(Activity act) {
		ThirdComponentsUtil.getInstance().onStart(act);
	}

	public void onResume(Activity act) {
		ThirdComponentsUtil.getInstance().onResume(act);
	}

	public void onPause(Activity act) {
		ThirdComponentsUtil.getInstance().onPause(act);
	}

	public void onStop(Activity act) {
		ThirdComponentsUtil.getInstance().onStop(act);
	}

	/**
	 * After the third-party components are torn down, the statistics singleton is freed through
	 * its static release method.
	 */
	public void onDestroy(Activity act) {
		ThirdComponentsUtil.getInstance().onDestroy(act);

		EventStatUtil.getInstance();
		EventStatUtil.release();
	}

	public void onRestart(Activity act) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(Activity act, int requestCode, int resultCode,
			Intent data) {
	}

	public void onNewIntent(Intent arg0) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onBackPressed() {
	}

	public ChannelUserInfo getChannelUserInfo() {
		return null;
	}

	public void onExtend(int requestCode, Activity act) {
	}

	public boolean isForeign() {
		return false;
	}

	public String getChannelFeatureFsUrl() {
		return null;
	}
}

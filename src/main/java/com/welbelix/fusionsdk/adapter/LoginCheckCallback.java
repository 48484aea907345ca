/*
 * Receives the fusion server's verdict for one channel login. A non-null user is stored in the
 * session helper and reported as a success under the adapter's SDK name. A null user is reported
 * as a failure, with resultCode as its message. With a null listener the result is only logged
 * and, on success, stored.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 融合服务器校验登录的结果:成功时保存用户并通知游戏,失败时value为null,resultCode是原因.
 */
final class LoginCheckCallback implements IAdapterCallback {
	private final BaseAdapter adapter;
	private final FusionSDKListener listener;
	private final String usPayExts;

	LoginCheckCallback(BaseAdapter adapter, Activity act, FusionSDKListener listener, String usPayExts) {
		this.adapter = adapter;
		this.listener = listener;
		this.usPayExts = usPayExts;
	}

	public void onCallback(String resultCode, LoginUserInfo value) {
		MkLog.i("login check " + resultCode + ", usPayExts=" + usPayExts);
		if (value == null) {
			// 22003: 融合服务器拒绝或请求失败
			if (listener != null)
				listener.onLoginFailed(adapter.getSdkName(), 2, 22003, resultCode);
			return;
		}
		// Stored before notifying, so the game's onLoginSuccess can already read the user from the
		// helper.
		UsLocalSaveHelper.getInstance().setLoginUserInfo(value);
		if (listener != null)
			listener.onLoginSuccess(adapter.getSdkName(), value);
	}
}

/*
 * JuHeSdk.doJuHeLogin reports here; channel failures arrive with code -1 and an empty detail.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

// 聚合登录回调
public interface OnLoginCallBack {
	void onLoginSuccess(JuHeUserInfo userInfo);

	void onLoginFailed(String code, String msg, String detail);

	void onLogoutSuccess(String msg);
}

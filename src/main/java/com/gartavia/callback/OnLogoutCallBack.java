/*
 * JuHeSdk.doJuHeLogout passes this straight to the container's doChannelLogout.
 */
package com.gartavia.callback;

// 登出回调
public interface OnLogoutCallBack {
	void onLogoutSuccess(String msg);

	void onLogoutFailed(String msg);
}

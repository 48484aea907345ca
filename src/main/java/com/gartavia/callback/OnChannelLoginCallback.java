/*
 * JuHeSdk.doJuHeLogin implements this to turn a channel login into a server login.
 */
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

// 渠道登录回调
public interface OnChannelLoginCallback {
	void onLoginSuccess(ChannelUserInfo userInfo);

	void onLoginFailed(String msg);
}

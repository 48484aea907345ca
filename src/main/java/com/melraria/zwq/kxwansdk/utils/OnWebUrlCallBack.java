package com.melraria.zwq.kxwansdk.utils;

/**web url的接口回调
 */

public interface OnWebUrlCallBack {

	/**拿到url*/
	void onSuccess(String result);

	/**错误回调*/
	void onError(String result);
}

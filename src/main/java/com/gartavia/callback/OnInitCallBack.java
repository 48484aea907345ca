/*
 * JuHeSdk.doJuHeInit calls onInitFailed itself, with code -1, when no container loads.
 */
package com.gartavia.callback;

import org.json.JSONObject;

// 初始化回调
public interface OnInitCallBack {
	void onInitSuccess(JSONObject jsonObject);

	void onInitFailed(String code, String msg, String detail);
}

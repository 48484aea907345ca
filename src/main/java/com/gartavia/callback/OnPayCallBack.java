/*
 * Fed by JuHeSdk.doJuHePay when the order is refused, and by PlatformPayReceiver from the
 * broadcast status.
 */
package com.gartavia.callback;

// 支付回调
public interface OnPayCallBack {
	void onPaySuccess(String msg);

	void onPayFailed(String code, String msg, String detail);
}

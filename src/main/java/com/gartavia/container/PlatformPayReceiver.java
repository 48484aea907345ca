/*
 * Turns the payment-result broadcast into a call on the pay callback held in
 * JuHeSdkContainer_AnHuiGS.pcb. Extra status "1" means success. Any other value, including a
 * missing status, is a failure that uses that status as its code. For example,
 * KxwAccountInfoActivity's close sends "0", which leads to onPayFailed("0", ...). A broadcast that
 * arrives while no callback is held is dropped.
 */
package com.gartavia.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartavia.callback.OnPayCallBack;

// 接收渠道支付结果的广播 "zwq2", 由 JuHeSdk 初始化时注册
public class PlatformPayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		OnPayCallBack pcb = JuHeSdkContainer_AnHuiGS.pcb;
		if (pcb == null)
			return;
		String status = intent.getStringExtra("status");
		Log.d("kxd", "pay status = " + status);
		if ("1".equals(status)) {
			pcb.onPaySuccess("channel AnHuiGSsdk pay success");
		} else {
			pcb.onPayFailed(status, "支付未完成", "");
		}
	}
}

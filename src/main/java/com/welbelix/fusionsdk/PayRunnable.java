/*
 * Payment takes two hops. run asks the fusion server client to create an order and passes this
 * object as the reply handler; handleMessage then reads the JSON reply. A code of "1" combines
 * bill_no with the game's pay params into an order and calls the adapter's pay with the given
 * role. Any other code goes to the saved listener, if there is one.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionServerClient;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

/**
 * 先在融合服务器下单,拿到订单号后调渠道支付;下单被拒或失败时onPayFailed(2, 24001, msg).
 */
final class PayRunnable implements Runnable, Handler.Callback {
	private final FusionSDK sdk;
	private final Activity activity;
	private final String sdkName;
	private final FsPayParams payParams;
	private final GameRoleInfo role;

	PayRunnable(FusionSDK sdk, Activity activity, String sdkName, FsPayParams payParams, GameRoleInfo role) {
		this.sdk = sdk;
		this.activity = activity;
		this.sdkName = sdkName;
		this.payParams = payParams;
		this.role = role;
	}

	public void run() {
		MkLog.i(sdkName + " create order " + payParams.getCpOrderId());
		FusionServerClient.getInstance().createOrder(payParams, this);
	}

	/**
	 * msg.obj is cast to JSONObject, so the reply has to be delivered as one.
	 */
	public boolean handleMessage(Message msg) {
		JSONObject ret = (JSONObject) msg.obj;
		// optString gives "" for a missing code, so a reply without one counts as refused.
		if ("1".equals(ret.optString("code"))) {
			sdk.adapter.pay(activity, new FsOrderInfo(ret.optString("bill_no"), payParams), role, null);
		} else {
			FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
			if (listener != null) {
				listener.onPayFailed(2, 24001, ret.optString("msg"));
			}
		}
		// Returning true marks the message as handled, so the Handler does not also call its own
		// handleMessage.
		return true;
	}
}

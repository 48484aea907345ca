/*
 * Handler callback for the pay-notify reply: it logs msg.obj and returns true, so the message
 * counts as handled.
 */
package com.welbelix.fusionsdk.adapter;

import android.os.Handler;
import android.os.Message;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * 支付通知的回答,只记日志.
 */
public final class PayNotifyCallback implements Handler.Callback {

	PayNotifyCallback(BaseAdapter adapter) {
	}

	public boolean handleMessage(Message msg) {
		MkLog.i("afterPayNotify answer=" + msg.obj);
		return true;
	}
}

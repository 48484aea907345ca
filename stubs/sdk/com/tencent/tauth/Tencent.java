// Stand-in for the QQ open SDK's Tencent entry class (not the real SDK): answers through the listener it is given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	// No QQ app here: the share counts as done with what it was handed.
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(params);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(params);
	}

	// 10103 and 10104 are this stand-in's share request codes (its own choice); other codes are not its own.
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode == 10103 || requestCode == 10104) {
			return handleResultData(data, listener);
		}
		return false;
	}

	// No data means the user came back without sharing.
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null) {
			listener.onCancel();
		} else {
			listener.onComplete(data.getExtras());
		}
		return true;
	}
}

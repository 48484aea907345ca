// Stand-in for the WeChat open SDK's API factory (not the real SDK): there is no WeChat app, so requests are logged and refused.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage m = req.message;
				Log.i("WXAPI", "no WeChat app (" + appId + "): " + req.transaction + " scene " + req.scene
						+ (m == null ? "" : " " + m.title + " " + m.description + " " + (m.mediaObject == null ? "" : m.mediaObject.webpageUrl)
						+ " thumb " + (m.thumbData == null ? "none" : m.thumbData.length + " bytes")));
				return false;
			}
		};
	}
}

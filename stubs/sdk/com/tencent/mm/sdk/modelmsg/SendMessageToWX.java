// Stand-in for the WeChat open SDK's share request (not the real SDK; the scene values are this stand-in's own).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 1;
		public static final int WXSceneTimeline = 2;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}

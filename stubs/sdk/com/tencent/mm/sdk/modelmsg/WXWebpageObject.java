// Stand-in for the WeChat open SDK's web page object (not the real SDK).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}

// Stand-in for the QQ open SDK's Qzone share keys (not the real SDK; the value is this stand-in's own).
package com.tencent.connect.share;

public class QzoneShare {
	public static final String SHARE_TO_QQ_IMAGE_URL = "qzone_image_urls";
}

// Stand-in for the QQ open SDK's QQ share keys (not the real SDK; the values are this stand-in's own).
package com.tencent.connect.share;

public class QQShare {
	public static final String SHARE_TO_QQ_KEY_TYPE = "qq_type";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final String SHARE_TO_QQ_TITLE = "qq_title";
	public static final String SHARE_TO_QQ_SUMMARY = "qq_summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "qq_target_url";
	public static final String SHARE_TO_QQ_IMAGE_URL = "qq_image_url";
	public static final String SHARE_TO_QQ_EXT_INT = "qq_ext_int";
}

/*
 * Maps a callback type number to a label. Any value other than 1 or 2 is unknown.
 */
package com.welbelix.fusionsdk.define;

/**
 * 回调里type的含义.
 */
public class FusionErrType {

	public static String getErrorDesc(int type) {
		if (type == 1) {
			return "融合SDK错误";
		} else if (type == 2) {
			return "渠道SDK错误";
		}
		return "未知错误";
	}
}

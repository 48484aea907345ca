/*
 * Reads an app string resource by name through the context held by FusionConfigParamsHelper.
 */
package com.welbelix.fusionsdk.resource;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * 应用的字符串资源.
 */
public class ResourceUtil {

	public static String getString(String key) {
		Context context = FusionConfigParamsHelper.getInstance().getContext();
		// A name with no string resource gives id 0, which getString rejects with
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(key, "string",
				context.getPackageName()));
	}
}

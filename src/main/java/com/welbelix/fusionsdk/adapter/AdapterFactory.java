/*
 * Creates the adapter class named in the config by reflection, through its no-arg constructor.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 按配置adapter_class创建渠道适配器.
 */
public class AdapterFactory {

	/**
	 * 任何失败都返回null.
	 */
	public static IAdapter create(Activity activity) {
		String name = FusionConfigParamsHelper.getInstance().getSDKParam("adapter_class");
		try {
			// A missing key gives a null name. That, an unknown class or a class that does not
			// implement IAdapter all end in the catch.
			return (IAdapter) Class.forName(name).newInstance();
		} catch (Throwable e) {
			MkLog.e("创建适配器失败 " + name, e);
			return null;
		}
	}
}

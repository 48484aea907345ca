/*
 * Process-wide singleton holding the parsed config properties and a Context. setFusionConfig has
 * to run before lookups return anything; until then every key is absent and getGameID gives 0. A
 * reload replaces the whole property set.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取assets下的mk_fusionsdk_config(key=value格式)并保存应用的Context.
 */
public class FusionConfigParamsHelper {

	private static FusionConfigParamsHelper instance = new FusionConfigParamsHelper();

	private Properties params = new Properties();
	private Context context;

	private FusionConfigParamsHelper() {
	}

	public static FusionConfigParamsHelper getInstance() {
		return instance;
	}

	/**
	 * 找不到配置文件时返回false,已读到的参数不变.
	 */
	public boolean setFusionConfig(Context ctx) {
		// Application.attachBaseContext时getApplicationContext()还是null
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		try {
			InputStream in = ctx.getAssets().open("mk_fusionsdk_config");
			Properties p = new Properties();
			// Read explicitly as UTF-8, because Properties.load with an InputStream assumes
			// ISO-8859-1 and would garble Chinese values.
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			params = p;
			return true;
		} catch (Exception e) {
			MkLog.e("读取mk_fusionsdk_config失败 " + e.getMessage(), e);
			return false;
		}
	}

	public Context getContext() {
		return context;
	}

	public String getSDKName() {
		return getSDKParam("sdk_name");
	}

	public int getGameID() {
		// A missing key defaults to "0" and spaces are trimmed, but a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(params.getProperty("game_id", "0").trim());
	}

	public String getSDKParam(String key) {
		// Returns null for an absent key.
		return params.getProperty(key);
	}
}

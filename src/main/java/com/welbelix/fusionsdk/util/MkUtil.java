/*
 * Small context helpers: the app label, a first-open flag kept in app preferences, the locale's
 * language, the is_debug SDK param, a short toast and the wall clock.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * 常用工具.
 */
public class MkUtil {

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * 安装后第一次调用返回true,之后都是false.
	 */
	public static boolean getIsFirstOpenAppTag(Context context) {
		// The flag lives under key opened in the private fusion_sdk preferences file, so clearing
		// app data makes the next call return true again.
		SharedPreferences sp = context.getSharedPreferences("fusion_sdk", Context.MODE_PRIVATE);
		if (sp.getBoolean("opened", false)) {
			return false;
		}
		// apply updates the in-memory preferences at once and writes to disk later, so a second
		// call in the same process already returns false.
		sp.edit().putBoolean("opened", true).apply();
		return true;
	}

	// 系统设置的语言,如"zh"
	public static String getSettingsLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	// 配置is_debug为true(不分大小写)时是调试模式
	public static boolean getFusionSDKIsDebug() {
		// A missing param is null, and equalsIgnoreCase(null) is false, so absent config means not
		// debug.
		return "true".equalsIgnoreCase(FusionConfigParamsHelper.getInstance().getSDKParam("is_debug"));
	}

	public static void showTip(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	public static long now() {
		return System.currentTimeMillis();
	}
}

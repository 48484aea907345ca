/*
 * Application subclass that loads the fusion configuration as soon as its base context is
 * attached. On creation it initializes an optional library by reflection.
 */
package com.welbelix.fusionsdk.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.melraria.zwq.kxwansdk.app.KxwApp;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SDK39NoProxyApplication extends KxwApp {

	private String gameApplicationStr = "";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Loading here makes SDK params readable before onCreate and before any activity starts.
		FusionConfigParamsHelper.getInstance().setFusionConfig(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Reflection lets the app build and run without this class. If the class or its
			// initApplicationOnCreate(Context, String) method is missing, the exception is printed
			// and startup continues.
			Class clazz = Class.forName("com.yunva.im.sdk.lib.YvLoginInit");
			
			Method method = clazz.getMethod("initApplicationOnCreate", Context.class, String.class);
			
			// The null receiver works only because the method is static; the returned value is
			// just printed.
			Object obj = method.invoke(null, this, "YOUR_YUNVA_APP_ID");
			
			System.out.println(obj);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 从配置参数中获取真实的游戏Application类名
	private String getGameApplication() {
		if (TextUtils.isEmpty(gameApplicationStr)) {
			gameApplicationStr = FusionConfigParamsHelper.getInstance()
					.getSDKParam("game_application");
		}
		return gameApplicationStr;
	}
}

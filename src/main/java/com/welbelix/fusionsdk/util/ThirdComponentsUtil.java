package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;

/**
 * 角色数据和生命周期交给init启动的第三方组件(统计SDK,见r).
 */
public class ThirdComponentsUtil {

	private static ThirdComponentsUtil instance = new ThirdComponentsUtil();

	public static ThirdComponentsUtil getInstance() {
		return instance;
	}

	public void submitGameRoleInfo(Activity act, GameRoleInfo role) {
		r.b("role " + role.getDataType() + " " + role.getRoleID() + " " + role.getRoleLevel()
				+ " " + role.getServerID());
	}

	public void onStart(Activity act) {
		r.b("onStart");
	}

	public void onResume(Activity act) {
		r.b("onResume");
	}

	public void onPause(Activity act) {
		r.b("onPause");
	}

	public void onStop(Activity act) {
		r.b("onStop");
	}

	public void onDestroy(Activity act) {
		r.b("onDestroy");
	}
}

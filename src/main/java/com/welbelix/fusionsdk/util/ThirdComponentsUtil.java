/*
 * Forwards role data and activity lifecycle steps to TrackingUtil as short event strings.
 * TrackingUtil drops these until its init has run.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;

/**
 * 角色数据和生命周期交给init启动的第三方组件(统计SDK,见TrackingUtil).
 */
public class ThirdComponentsUtil {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ThirdComponentsUtil instance = new ThirdComponentsUtil();

	public static ThirdComponentsUtil getInstance() {
		return instance;
	}

	public void submitGameRoleInfo(Activity act, GameRoleInfo role) {
		// Fields are joined by spaces: data type 3, role r7, level 12 and server 2 give role 3 r7
		// 12 2.
		TrackingUtil.event("role " + role.getDataType() + " " + role.getRoleID() + " " + role.getRoleLevel()
				+ " " + role.getServerID());
	}

	public void onStart(Activity act) {
		TrackingUtil.event("onStart");
	}

	public void onResume(Activity act) {
		TrackingUtil.event("onResume");
	}

	public void onPause(Activity act) {
		TrackingUtil.event("onPause");
	}

	public void onStop(Activity act) {
		TrackingUtil.event("onStop");
	}

	public void onDestroy(Activity act) {
		TrackingUtil.event("onDestroy");
	}
}

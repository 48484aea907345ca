/*
 * Posts a role report (name, level, server ids and the receive/send log fields) together with the
 * locally stored uid to the role endpoint.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.app.Activity;

import com.melraria.zwq.kxwansdk.utils.UrlInfo;

/**
 * 角色信息上报(作为普通对象使用，Context都取自传入的activity)
 */
public class KxwGetRoleInfoActivity extends KxwBaseActivity {

	/** 新线程中上报角色和日志信息 */
	public void getRoleInfo(Activity activity, String roleName, String roleLevel, String serverId, String serverName, String server, String sdk, String receive, String send) {
		// The uid is read from the uidInfo preferences at call time, and a missing uid is sent as
		// an empty string. The post result is not read.
		new Thread(() -> post(activity, new UrlInfo().getROLEPATH(), "uid", activity.getSharedPreferences("uidInfo", MODE_PRIVATE).getString("uid", ""),
				"roleName", roleName, "roleLevel", roleLevel, "serverId", serverId, "serverName", serverName, "server", server, "sdk", sdk, "receive", receive, "send", send)).start();
	}
}

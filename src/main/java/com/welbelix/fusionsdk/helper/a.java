package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;

import java.util.Map;

/**
 * 角色数据上报到融合服务器(POST /role),不等结果.
 */
public class a {

	public static void a(Activity act, GameRoleInfo role) {
		com.welbelix.fusionsdk.a.a client = com.welbelix.fusionsdk.a.a.a();
		Map<String, Object> p = client.b();
		p.put("data_type", role.getDataType());
		p.put("role_id", role.getRoleID());
		p.put("role_name", role.getRoleName());
		p.put("role_level", role.getRoleLevel());
		p.put("server_id", role.getServerID());
		p.put("server_name", role.getServerName());
		client.a("/role", p, null);
	}
}

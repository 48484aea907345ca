/*
 * Copies six role fields into the client's base parameters and posts them with no callback.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.net.FusionServerClient;

import java.util.Map;

/**
 * 角色数据上报到融合服务器(POST /role),不等结果.
 */
public class RoleDataHelper {

	public static void submitRoleData(Activity act, GameRoleInfo role) {
		FusionServerClient client = FusionServerClient.getInstance();
		// The role keys are put on top of the base map, so they replace any base entry with the
		// same name.
		Map<String, Object> p = client.baseParams();
		p.put("data_type", role.getDataType());
		p.put("role_id", role.getRoleID());
		p.put("role_name", role.getRoleName());
		p.put("role_level", role.getRoleLevel());
		p.put("server_id", role.getServerID());
		p.put("server_name", role.getServerName());
		client.postAsync("/role", p, null);
	}
}

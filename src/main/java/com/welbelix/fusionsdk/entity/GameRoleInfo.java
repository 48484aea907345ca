/*
 * Immutable snapshot of one role report. It is built from the game's JSON, handed to the adapter
 * and read by the role upload. roleID is a string but serverID is an int, so a non-numeric server
 * id from JSON arrives as 0.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 游戏角色数据. dataType: 2创建角色, 3角色登录, 4角色升级.
 */
public class GameRoleInfo {
	private int dataType;
	private String roleID;
	private String roleName;
	private int roleLevel;
	private int serverID;
	private String serverName;
	/**
	 * Kept as given; no unit or range is enforced here.
	 */
	private long createRoleTime;

	public GameRoleInfo(int dataType, String roleID, String roleName, int roleLevel,
			int serverID, String serverName, long createRoleTime) {
		this.dataType = dataType;
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverID = serverID;
		this.serverName = serverName;
		this.createRoleTime = createRoleTime;
	}

	public int getDataType() {
		return dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}
}

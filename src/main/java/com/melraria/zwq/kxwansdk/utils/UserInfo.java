/*
 * Plain mutable bean of four string fields. All of them start as null and nothing validates them.
 */
package com.melraria.zwq.kxwansdk.utils;

import java.io.Serializable;

/**
 * 已登录过的账号，序列化后保存在本地的账号列表中
 */
public class UserInfo implements Serializable {
	/**
	 * Kept fixed so the saved list still reads back after field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These four fields form the serialized state, so renaming or retyping one changes the stream
	 * form that lists saved earlier depend on.
	 */
	private String gid;
	private String loginName;
	private String uid;
	private String key;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

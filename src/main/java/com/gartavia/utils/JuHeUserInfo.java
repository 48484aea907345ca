/*
 * Process-wide store of the aggregation login: doJuHeLogin overwrites it on each successful server
 * login, and doJuHePay reads the user id and token from it.
 */
package com.gartavia.utils;

// 聚合登录用户, 单例
public class JuHeUserInfo {
	/**
	 * Created eagerly, so getInstance never returns null; the fields stay null until the first
	 * login.
	 */
	private static final JuHeUserInfo instance = new JuHeUserInfo();

	public static JuHeUserInfo getInstance() {
		return instance;
	}

	private String juhe_userid;
	private String channel_userid;
	private String juhe_token;

	public String getJuhe_userid() {
		return juhe_userid;
	}

	public void setJuhe_userid(String juhe_userid) {
		this.juhe_userid = juhe_userid;
	}

	public String getChannel_userid() {
		return channel_userid;
	}

	public void setChannel_userid(String channel_userid) {
		this.channel_userid = channel_userid;
	}

	public String getJuhe_token() {
		return juhe_token;
	}

	public void setJuhe_token(String juhe_token) {
		this.juhe_token = juhe_token;
	}
}

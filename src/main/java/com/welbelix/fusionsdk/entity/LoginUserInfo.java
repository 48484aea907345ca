/*
 * Immutable result of the fusion server's login check. The session helper stores it and derives
 * the account id and channel uid from it.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 融合服务器校验登录后返回的用户信息.
 */
public class LoginUserInfo {
	private long accountID;
	private String accountName;
	private String accessToken;
	private String channelUID;

	public LoginUserInfo(long accountID, String accountName, String accessToken,
			String channelUID) {
		this.accountID = accountID;
		this.accountName = accountName;
		this.accessToken = accessToken;
		this.channelUID = channelUID;
	}

	public long getAccountID() {
		return accountID;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getChannelUID() {
		return channelUID;
	}

	@Override
	public String toString() {
		// Prints all four fields in declaration order, for logging.
		return "LoginUserInfo{accountID=" + accountID + ", accountName=" + accountName
				+ ", accessToken=" + accessToken + ", channelUID=" + channelUID + "}";
	}
}

/*
 * Keeps a reference to the channel's raw login result map, without copying it or typing its
 * entries.
 */
package com.welbelix.fusionsdk.entity;

import java.util.Map;

/**
 * 渠道登录结果,原样交给融合服务器校验.
 */
public class ApiLoginAccount {
	private Map map;

	public ApiLoginAccount(Map map) {
		this.map = map;
	}

	public Map getMap() {
		return map;
	}
}

/*
 * Reports named events to the fusion server. Each on-method posts /event with game_id, account_id
 * and the event name. No callback is passed, so the server's answer is discarded.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.net.FusionServerClient;

import java.util.Map;

/**
 * 事件上报到融合服务器(POST /event),不等结果.
 */
public class EventStatUtil {

	private static EventStatUtil instance;

	public static EventStatUtil getInstance() {
		if (instance == null) {
			instance = new EventStatUtil();
		}
		return instance;
	}

	// 销毁时释放
	public static void release() {
		// The instance holds no state, so after release the next getInstance simply creates a
		// fresh one.
		instance = null;
	}

	// 首次打开
	public void onFirstOpen(Activity act) {
		send("first_open");
	}

	// 登录
	public void onLogin(Activity act) {
		send("login");
	}

	// 登录完成
	public void onLoginDone(Activity act) {
		send("login_done");
	}

	// 角色登录
	public void onRoleLogin(Activity act) {
		send("role_login");
	}

	private void send(String event) {
		Map<String, Object> p = FusionServerClient.getInstance().baseParams();
		p.put("event", event);
		FusionServerClient.getInstance().postAsync("/event", p, null);
	}
}

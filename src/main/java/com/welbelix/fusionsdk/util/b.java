package com.welbelix.fusionsdk.util;

import android.app.Activity;

import java.util.Map;

/**
 * 事件上报到融合服务器(POST /event),不等结果.
 */
public class b {

	private static b instance;

	public static b a() {
		if (instance == null) {
			instance = new b();
		}
		return instance;
	}

	// 销毁时释放
	public static void b() {
		instance = null;
	}

	// 首次打开
	public void b(Activity act) {
		send("first_open");
	}

	// 登录
	public void c(Activity act) {
		send("login");
	}

	// 登录完成
	public void d(Activity act) {
		send("login_done");
	}

	// 角色登录
	public void a(Activity act) {
		send("role_login");
	}

	private void send(String event) {
		Map<String, Object> p = com.welbelix.fusionsdk.a.a.a().b();
		p.put("event", event);
		com.welbelix.fusionsdk.a.a.a().a("/event", p, null);
	}
}

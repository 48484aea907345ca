/*
 * Registration screen. It posts the entered name and password on a worker thread. On code "1" it
 * signs in with the result and broadcasts the "finish" action; otherwise it shows the server's
 * mes.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.melraria.zwq.kxwansdk.utils.UrlInfo;

import java.util.Map;

/**
 * 注册界面：注册成功即登录，并关闭登录界面
 */
public class KxwRegisterActivity extends KxwBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout("activity_kxw_register");
		final EditText number = find("kxw_et_number");
		final EditText pwd = find("kxw_et_pwd");
		find("kxw_btn_register").setOnClickListener(v -> {
			// Both checks use one message, so the user is not told which field is empty.
			if (blank(number, "用户名或密码不能为空") || blank(pwd, "用户名或密码不能为空")) {
				return;
			}
			final String loginName = text(number);
			final String password = text(pwd);
			new Thread(() -> {
				Map<String, String> result = post(this, new UrlInfo().getREGISTERPATH(), "loginName", loginName, "password", password);
				if ("1".equals(result.get("code"))) {
					signIn(result, "register");
					// The broadcast is sent only after signIn returns, and only on success.
					sendBroadcast(new Intent("finish"));
				} else {
					showToast(result.get("mes"));
				}
			}).start();
		});
	}
}

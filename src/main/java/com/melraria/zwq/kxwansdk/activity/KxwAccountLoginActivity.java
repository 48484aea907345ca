/*
 * Lists the saved accounts whose gid matches the gid in prefs loginInfo, and logs into the tapped
 * one with its stored key through signLogin. On success, signLogin saves the account, broadcasts
 * the login and closes this screen. A failed login only shows the server's message and stays here.
 * The other-account button switches to KxwLoginActivity.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melraria.zwq.kxwansdk.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择账号登录（judge为"1"，注销之后）：列出本游戏保存的账号
 */
public class KxwAccountLoginActivity extends KxwBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout("activity_kxw_account_login");
		String gid = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("gid", "");
		// users and names are filled together, so one list position indexes both.
		final List<UserInfo> users = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (UserInfo u : getUserList(this)) {
			if (gid.equals(u.getGid())) {
				users.add(u);
				names.add(u.getLoginName());
			}
		}
		ListView list = find("kxw_lv_account");
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		//用保存的key登录所选账号
		list.setOnItemClickListener((parent, view, position, id) -> new Thread(() -> {
			Map<String, String> result = signLogin(users.get(position), "signLogin");
			if (!"1".equals(result.get("code"))) {
				showToast(result.get("mes"));
			}
		}).start());
		//登录其他账号
		find("kxw_btn_other").setOnClickListener(v -> {
			startActivity(new Intent(this, KxwLoginActivity.class));
			finish();
		});
	}
}

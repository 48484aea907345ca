/*
 * Phone login screen. One button asks the server for a code for the phone. The other posts phone
 * and code, and when the result's code is "1" it saves the user, passes the returned account
 * fields to the succeed screen and closes itself. Field checks run on the click, and both requests
 * run on worker threads.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.melraria.zwq.kxwansdk.utils.UrlInfo;

import java.util.Map;

/**
 * 手机号验证码登录
 */
public class KxwMessageCodeActivity extends KxwBaseActivity {
	private UrlInfo urlInfo = new UrlInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout("activity_kxw_message_code");
		final EditText phone = find("kxw_et_phone");
		final EditText code = find("kxw_et_code");
		//获取验证码
		find("kxw_btn_code").setOnClickListener(v -> {
			// When blank returns true the click ends here, before any thread starts.
			if (blank(phone, "手机号不能为空")) {
				return;
			}
			// The text is read on the UI thread into a final local, so the worker only captures
			// the string and never the view.
			final String p = text(phone);
			// The server's mes is shown whether or not the request succeeded.
			new Thread(() -> showToast(post(this, urlInfo.getPHONELOGINCODEPATH(), "phone", p).get("mes"))).start();
		});
		//登录
		find("kxw_btn_login").setOnClickListener(v -> {
			// The || short-circuits: with an empty phone, the code field is not checked.
			if (blank(phone, "手机号不能为空") || blank(code, "验证码不能为空")) {
				return;
			}
			final String p = text(phone);
			final String c = text(code);
			new Thread(() -> {
				Map<String, String> result = post(this, urlInfo.getPHONELOGINPATH(), "phone", p, "code", c);
				// Any code other than "1", including a missing one, counts as failure.
				if (!"1".equals(result.get("code"))) {
					showToast(result.get("mes"));
					return;
				}
				saveUser(result);
				Intent intent = new Intent(this, KxwSucceedPhoneLoginActivity.class);
				intent.putExtra("loginName", result.get("loginName"));
				intent.putExtra("password", result.get("password"));
				intent.putExtra("uid", result.get("uid"));
				intent.putExtra("scode", result.get("scode"));
				// imei comes from the address entry in the sign preferences, not from the server
				// result. It is empty if that entry was never stored.
				intent.putExtra("imei", getSharedPreferences("sign", MODE_PRIVATE).getString("address", ""));
				intent.putExtra("server", result.get("server"));
				startActivity(intent);
				// finish comes after startActivity, so Back from the next screen does not return
				// here.
				finish();
			}).start();
		});
	}
}

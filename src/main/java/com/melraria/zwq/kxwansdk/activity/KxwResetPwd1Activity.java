/*
 * Three-step password reset on one screen: request a code for the phone, check phone and code
 * (which reveals the new-password group), then post phone, code and new password. Each step
 * validates its own fields on the click and runs its request on a worker thread. The client keeps
 * no record of a passed check, so the confirm step sends phone and code again with the password.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melraria.zwq.kxwansdk.utils.UrlInfo;

import java.util.Map;

/**
 * 找回密码：获取验证码、校验验证码、设置新密码
 */
public class KxwResetPwd1Activity extends KxwBaseActivity {
	private UrlInfo urlInfo = new UrlInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout("activity_kxw_reset_pwd1");
		final EditText phone = find("kxw_et_phone");
		final EditText code = find("kxw_et_code");
		final EditText pwd = find("kxw_et_pwd");
		// Held as a plain View because only its visibility changes.
		final View newPwd = find("kxw_ll_pwd");
		//获取验证码
		find("kxw_btn_code").setOnClickListener(v -> {
			if (blank(phone, "手机号不能为空")) {
				return;
			}
			final String p = text(phone);
			new Thread(() -> {
				Map<String, String> result = post(this, urlInfo.getPASSWORDFINDPATH(), "phone", p);
				// Success shows nothing; only a failure shows mes.
				if (!"1".equals(result.get("code"))) {
					showToast(result.get("mes"));
				}
			}).start();
		});
		//校验验证码，通过后显示新密码
		find("kxw_btn_check").setOnClickListener(v -> {
			if (blank(phone, "手机号不能为空") || blank(code, "验证码不能为空")) {
				return;
			}
			final String p = text(phone);
			final String c = text(code);
			new Thread(() -> {
				Map<String, String> result = post(this, urlInfo.getCODECHECKPATH(), "phone", p, "code", c);
				if ("1".equals(result.get("code"))) {
					// Visibility has to change on the UI thread, so the worker posts it through
					// runOnUiThread.
					runOnUiThread(() -> newPwd.setVisibility(View.VISIBLE));
				} else {
					showToast(result.get("mes"));
				}
			}).start();
		});
		//修改密码
		find("kxw_btn_confirm").setOnClickListener(v -> {
			// Every field is checked again here, because nothing records that the check step
			// passed.
			if (blank(phone, "手机号不能为空") || blank(code, "验证码不能为空") || blank(pwd, "密码不能为空")) {
				return;
			}
			final String p = text(phone);
			final String c = text(code);
			final String password = text(pwd);
			new Thread(() -> {
				Map<String, String> result = post(this, urlInfo.getPASSWORDUPDATEPATH(), "phone", p, "code", c, "password", password);
				if ("1".equals(result.get("code"))) {
					finish();
				}
				// mes is shown in both cases; on success the screen has also been told to finish.
				showToast(result.get("mes"));
			}).start();
		});
	}
}

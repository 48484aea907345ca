/*
 * Shows the last account name and counts down on the main thread, one tick per second. When the
 * count runs out, it logs in with the saved account's key on a worker thread. A failed login sends
 * the user to KxwLoginActivity with the server's message. The switch button cancels the pending
 * tick and goes there at once.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.Map;

/**
 * 自动登录（judge为"2"）：倒计时后用保存的key登录上次的账号
 */
public class KxwAutoLoginActivity extends KxwBaseActivity {
	private TextView kxw_tvSeconds;
	private Handler handler = new Handler();
	private int num = 3;
	private Runnable countdown = new Runnable() {
		public void run() {
			// Pre-decrement: starting from 3, the ticks show 2 and then 1, and the third tick
			// starts the login about 3 s after onCreate.
			if (--num > 0) {
				kxw_tvSeconds.setText(num + "秒");
				handler.postDelayed(this, 1000);
				return;
			}
			new Thread(() -> {
				Map<String, String> result = signLogin(savedUser(), "autoLogin");
				if (!"1".equals(result.get("code"))) {
					startActivity(new Intent(KxwAutoLoginActivity.this, KxwLoginActivity.class));
					finish();
					showToast(result.get("mes"));
				}
			}).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout("activity_kxw_auto_login");
		TextView account = find("kxw_tv_account");
		account.setText(getSharedPreferences("loginName", MODE_PRIVATE).getString("loginName", ""));
		kxw_tvSeconds = find("kxw_tv_seconds");
		kxw_tvSeconds.setText(num + "秒");
		handler.postDelayed(countdown, 1000);
		//切换账号
		find("kxw_btn_switch").setOnClickListener(v -> {
			handler.removeCallbacks(countdown);
			startActivity(new Intent(this, KxwLoginActivity.class));
			finish();
		});
	}
}

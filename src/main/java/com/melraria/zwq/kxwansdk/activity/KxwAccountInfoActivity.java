/*
 * Payment order screen. It shows the game, item, price and role from the starting intent's extras,
 * fetches the OK-coin balance in the background, and lets the user pick a payment way through
 * KxwRechargeWayActivity. The choice comes back in onActivityResult: OK coin pays here through the
 * pay request, and any other choice hands the order extras to KxwRechargeActivity. Closing without
 * paying sends the payment-result broadcast with status "0", which PlatformPayReceiver reports as
 * a failure.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melraria.zwq.kxwansdk.utils.UrlInfo;

import java.util.Map;

/**
 * 支付订单页：显示订单和OK币余额，选择充值方式后支付
 */
public class KxwAccountInfoActivity extends KxwBaseActivity {
	private UrlInfo urlInfo = new UrlInfo();
	/**
	 * uid comes from prefs uidInfo and key from the current account's saved entry; both are read
	 * once in onCreate and reused by the pay request.
	 */
	private String uid;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always the _port layout, unlike setLayout, which picks by orientation.
		setContentView(getResources().getIdentifier("activity_kxw_account_info_port", "layout", getPackageName()));
		Intent in = getIntent();
		((TextView) find("kxw_tv_game_name")).setText(in.getStringExtra("gameName"));
		((TextView) find("kxw_tv_body")).setText(in.getStringExtra("body"));
		((TextView) find("kxw_tv_amount")).setText(in.getStringExtra("amount") + "元");
		((TextView) find("kxw_tv_role")).setText(in.getStringExtra("roleName") + "（" + in.getStringExtra("serverName") + "）");
		final TextView balance = find("kxw_tv_balance");
		uid = getSharedPreferences("uidInfo", MODE_PRIVATE).getString("uid", "");
		key = savedUser().getKey();
		//查询OK币余额（以分为单位）
		new Thread(() -> {
			// Runs on a worker thread because post() blocks on the network; a failed request gives
			// an empty map whose code is null, so the balance text stays unchanged.
			Map<String, String> result = post(this, urlInfo.getUINFOPATH(), "uid", uid, "key", key);
			if ("1".equals(result.get("code"))) {
				final String kxcoin = result.get("kxcoin");
				getSharedPreferences("uinfo", MODE_PRIVATE).edit().putString("kxcoin", kxcoin).commit();
				// For example, kxcoin "1250" shows as 12.5.
				runOnUiThread(() -> balance.setText("OK币余额：" + Float.parseFloat(kxcoin) / 100));
			}
		}).start();
		//选择充值方式
		find("kxw_btn_pay").setOnClickListener(v -> startActivityForResult(new Intent(this, KxwRechargeWayActivity.class).putExtra("money", in.getStringExtra("amount")), 1));
		find("kxw_iv_delete").setOnClickListener(v -> close());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the chooser (not RESULT_OK, or no data) leaves this screen open and sends
		// nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		final Intent in = getIntent();
		final String amount = in.getStringExtra("amount");
		// The chooser returns its choice in extra data; only the exact text OK币 selects coin
		// payment.
		if ("OK币".equals(data.getStringExtra("data"))) {
			//OK币支付
			new Thread(() -> {
				// post() signs the values in the order given here (uid, order, amount, body, key),
				// so reordering these pairs changes the signature.
				Map<String, String> result = post(this, urlInfo.getPAYPATH(), "uid", uid, "order", in.getStringExtra("orderOn"), "amount", amount, "body", in.getStringExtra("body"), "key", key);
				if ("1".equals(result.get("code"))) {
					// Success opens the success screen with the amount and closes this one; no
					// payment-result broadcast is sent from this branch.
					startActivity(new Intent(this, KxwSucceedRechargeActivity.class).putExtra("money", amount));
					finish();
				} else {
					showToast(result.get("mes"));
				}
			}).start();
		} else {
			//其他方式走网页支付
			Intent intent = new Intent(this, KxwRechargeActivity.class);
			// Copies six order extras by name; any that is missing is passed on as null.
			for (String name : new String[]{"serverId", "orderOn", "amount", "roleName", "roleLevel", "attach"}) {
				intent.putExtra(name, in.getStringExtra(name));
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/** 未支付关闭：通知支付失败 */
	private void close() {
		// Sent without setPackage, unlike the login broadcast in signIn.
		Intent intent = new Intent("zwq2");
		intent.putExtra("status", "0");
		sendBroadcast(intent);
		finish();
	}
}

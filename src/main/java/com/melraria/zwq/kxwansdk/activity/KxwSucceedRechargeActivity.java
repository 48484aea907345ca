/*
 * Confirms a finished recharge: it shows the amount from the "money" extra, sends one ordered
 * "zwq2" broadcast with status "1" limited to this app's package, and closes when the back icon,
 * the delete icon or the back button is tapped.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class KxwSucceedRechargeActivity extends KxwBaseActivity {
	private ImageView kxw_ivBack;
	private TextView kxw_tvRecharge;
	private ImageView kxw_ivDelete;
	private TextView kxw_tvMoney;
	private Button kxw_btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(getResources().getIdentifier("activity_kxw_succeed_recharge_land", "layout", getPackageName()));
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(getResources().getIdentifier("activity_kxw_succeed_recharge_port", "layout", getPackageName()));
		}
		// The finish() inside initValue does not end onCreate, so even with a data Uri the views,
		// the broadcast and the listeners are still set up.
		initValue();
		initView();
		//充值业务
		Intent intent = new Intent("zwq2");
		intent.setPackage(getPackageName());
		intent.putExtra("status", "1");
		// Sent on each creation of the activity, before any listener exists.
		sendOrderedBroadcast(intent, null);
		initListener();
	}

	public void initView() {
		kxw_ivBack = (ImageView) findViewById(getResources().getIdentifier("kxw_iv_back", "id", getPackageName()));
		kxw_tvRecharge = (TextView) findViewById(getResources().getIdentifier("kxw_tv_recharge", "id", getPackageName()));
		kxw_ivDelete = (ImageView) findViewById(getResources().getIdentifier("kxw_iv_delete", "id", getPackageName()));
		kxw_tvMoney = (TextView) findViewById(getResources().getIdentifier("kxw_tv_money", "id", getPackageName()));
		// The extra is shown as given, with no formatting.
		kxw_tvMoney.setText(getIntent().getStringExtra("money"));
		kxw_btnBack = (Button) findViewById(getResources().getIdentifier("kxw_btn_back", "id", getPackageName()));
	}

	private void initValue() {
		// Only checks that a data Uri is present; its contents are never read.
		Uri uri = getIntent().getData();
		if (uri != null) {
			finish();
		}
	}

	/**
	 * Must run after initView, which sets the three views used here; every listener only finishes
	 * the activity.
	 */
	public void initListener() {
		kxw_ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KxwSucceedRechargeActivity.this.finish();
			}
		});
		kxw_ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KxwSucceedRechargeActivity.this.finish();
			}
		});

		kxw_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KxwSucceedRechargeActivity.this.finish();
			}
		});
	}
}

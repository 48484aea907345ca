/*
 * Shows the account and password passed in the launching Intent, counts down five seconds, then
 * reports the phone login and closes. Either the Runnable r on its last tick, or a tap on
 * kxw_rlBegin, does the closing steps: it stores "judge" as "2" in the "judgeInfo" preferences,
 * sends an ordered "zwq" broadcast kept inside this app's package, sends a "close" broadcast and
 * finishes. Each path cancels r first, so the report goes out once.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KxwSucceedPhoneLoginActivity extends KxwBaseActivity {
	private TextView kxw_tvAccount;
	private TextView kxw_tvPwd;
	private TextView kxw_tvSeconds;
	private RelativeLayout kxw_rlBegin;
	private Handler handler = new Handler();
	private SharedPreferences sharedPreferences;
	private static final String JUDGEINFO = "judgeInfo";
	private Runnable r;
	/**
	 * Seconds left on the countdown; r lowers it by one per tick and branches on its value.
	 */
	private int num = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration configuration = getResources().getConfiguration();
		// Layouts and view ids are looked up by name at runtime with getIdentifier rather than
		// through R constants.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(getResources().getIdentifier("activity_kxw_succeed_phone_login_land", "layout", getPackageName()));
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(getResources().getIdentifier("activity_kxw_succeed_phone_login_port", "layout", getPackageName()));
		}
		initView();
		sharedPreferences = getSharedPreferences(JUDGEINFO, MODE_PRIVATE);
		String loginName = getIntent().getStringExtra("loginName");//账号
		kxw_tvAccount.setText(loginName);
		String pwd = getIntent().getStringExtra("password");//密码
		kxw_tvPwd.setText(pwd);
		// Trace from num 5: the ticks at 1 s to 4 s show "4秒", "3秒", "2秒" and "1秒", and the tick
		// that finds 4 calls screenShot() before counting down. The fifth tick finds 1, shows "0秒"
		// and finishes the screen.
		r = new Runnable() {
			public void run() {
				if (num == 1) {
					num--;
					kxw_tvSeconds.setText(num + "秒");
					handler.postDelayed(this, 1000);
					// r and this are the same Runnable, so this call cancels the repost queued
					// just above, and no tick runs with num at 0.
					handler.removeCallbacks(r);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("judge", "2");
					// commit() writes before returning, so the flag is saved before the broadcast
					// goes out.
					editor.commit();
					//获取当前时间
					SimpleDateFormat formatter   =   new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");
					Date  curDate =new Date(System.currentTimeMillis());
					String  time = formatter.format(curDate);
					//广播过滤参数
					String uid = getIntent().getStringExtra("uid");
					String scode = getIntent().getStringExtra("scode");
					String IMEI = getIntent().getStringExtra("imei");
					String server = getIntent().getStringExtra("server");
					String loginName = getIntent().getStringExtra("loginName");
					Intent intent = new Intent("zwq");
					intent.setPackage(getPackageName());
					intent.putExtra("uid", uid);
					intent.putExtra("scode", scode);
					intent.putExtra("server", server);
					// Six fields are joined by "???": uid, scode, login name, the local time
					// formatted above, IMEI and the tag "phoneLogin". A missing extra shows up as
					// "null" in its slot.
					intent.putExtra("sdk", uid + "???" + scode + "???" + loginName + "???" +time + "???" + IMEI + "???" + "phoneLogin");
					sendOrderedBroadcast(intent, null);
					Intent intent2 = new Intent("close");
					sendBroadcast(intent2, null);
					KxwSucceedPhoneLoginActivity.this.finish();
				} else if(num == 4){
					screenShot();
					num--;
					kxw_tvSeconds.setText(num + "秒");
					handler.postDelayed(this, 1000);
				}else {
					num--;
					kxw_tvSeconds.setText(num + "秒");
					handler.postDelayed(this, 1000);
				}
			}
		};
		handler.postDelayed(r, 1000);
		kxw_rlBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the countdown so r cannot send a second report; a tap before the tick
				// that finds 4 means screenShot() never runs.
				handler.removeCallbacks(r);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("judge", "2");
				editor.commit();
				//获取当前时间
				SimpleDateFormat formatter   =   new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");
				Date  curDate =new Date(System.currentTimeMillis());
				String  time = formatter.format(curDate);
				//广播过滤参数
				String uid = getIntent().getStringExtra("uid");
				String scode = getIntent().getStringExtra("scode");
				String IMEI = getIntent().getStringExtra("imei");
				String server = getIntent().getStringExtra("server");
				String loginName = getIntent().getStringExtra("loginName");
				Intent intent = new Intent("zwq");
				intent.setPackage(getPackageName());
				intent.putExtra("uid", uid);
				intent.putExtra("scode", scode);
				intent.putExtra("server", server);
				intent.putExtra("sdk", uid + "???" + scode + "???" + loginName + "???" +time + "???" + IMEI + "???" + "phoneLogin");
				sendOrderedBroadcast(intent, null);
				Intent intent2 = new Intent("close");
				sendBroadcast(intent2, null);
				KxwSucceedPhoneLoginActivity.this.finish();
			}
		});
	}
	public void initView() {
		kxw_tvAccount = (TextView) findViewById(getResources().getIdentifier("kxw_tv_account", "id", getPackageName()));
		kxw_tvPwd = (TextView) findViewById(getResources().getIdentifier("kxw_tv_pwd", "id", getPackageName()));
		kxw_tvSeconds = (TextView) findViewById(getResources().getIdentifier("kxw_tv_seconds", "id", getPackageName()));
		kxw_rlBegin = (RelativeLayout) findViewById(getResources().getIdentifier("kxw_rl_begin", "id", getPackageName()));
	}
}

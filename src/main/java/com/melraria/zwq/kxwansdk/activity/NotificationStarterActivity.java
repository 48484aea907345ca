package com.melraria.zwq.kxwansdk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melraria.zwq.kxwansdk.app.KxwApp;
import com.melraria.zwq.kxwansdk.utils.UrlInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

public class NotificationStarterActivity extends KxwBaseActivity {
	private static final String LOGININFO = "loginInfo";
	private static final String PHONEINFORMATION = "phoneInformation";
	private static final String JUDGEINFO = "judgeInfo";
	private static final String REG = "reg";
	private Map<String, String> map;
	private Map<String, String> map2;
	private Map<String, String> map3;
	private Map<String, String> map24;
	private SharedPreferences sp;
	private SharedPreferences sp2;
	private SharedPreferences sp3;
	private SharedPreferences sp4;

	private UrlInfo urlInfo = new UrlInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(LOGININFO,
				android.content.Context.MODE_PRIVATE);
		sp2 = getSharedPreferences(PHONEINFORMATION,
				android.content.Context.MODE_PRIVATE);
		sp3 = getSharedPreferences(JUDGEINFO,
				android.content.Context.MODE_PRIVATE);
		sp4 = getSharedPreferences(REG,
				android.content.Context.MODE_PRIVATE);
		String gid = getIntent().getStringExtra("gid");
		String api_key = getIntent().getStringExtra("api_key");
		String secret_key = getIntent().getStringExtra("secret_key");
		//保存用户信息
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("gid", gid);
		editor.putString("api_key", api_key);
		editor.putString("secret_key", secret_key);
		editor.commit(); 
		if (KxwApp.isFirstLogin()) {
			Intent intent = new Intent(NotificationStarterActivity.this,
					KxwLoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			judge(gid);

		}

	}

	public String getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) getApplicationContext()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			// 没有读取手机信息的权限，改用ANDROID_ID
			e.printStackTrace();
		}

		if (imei == null) {
			String id = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			imei = id;
			if (id == null) {
				id = "";
				Process pp = null; // 定义一个进程
				try {
					pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
					InputStreamReader ir = new InputStreamReader(
							pp.getInputStream());
					LineNumberReader input = new LineNumberReader(ir);
					String line = "";
					while (line != null) {
						line = input.readLine();
						if (line != null) {
							id = line.trim();
							break;
						}
					}
					input.close();
					pp.destroy();
				} catch (IOException ex) {
					// 解决异常
					ex.printStackTrace();
				}
				imei = id;
			}
		}
		return imei;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String path = urlInfo.getINITPATH();
			String imei = getPhoneInfo();
			String attach = readFile();

			sp = getSharedPreferences(LOGININFO, 0);
			map3 = new HashMap<String, String>();
			map3 = (Map<String, String>) sp.getAll();

			String gid = map3.get("gid");
			String api_key = map3.get("api_key");
			String secret_key = map3.get("secret_key");

			map = new HashMap<String, String>();
			map.put("num", imei);
			map.put("gid", gid);
			map.put("api_key", api_key);
			map.put("attach", attach);
			String sign = md5(md5(imei + gid + api_key + attach) + secret_key);
			map.put("sign", sign);

			/* 获取手机sim卡号 */
			String phone_sim = getSimNumber();

			/* 获取手机标识符 */
			String phone_id = getPhoneId();
			map.put("phone_sim", phone_sim);
			map.put("phone_id", phone_id);
			map.put("a", "1");
			map2 = new HashMap<String, String>();
			map2 = sendPOSTRequestForCodeInit(path, map, "UTF-8");

			if (!map2.isEmpty()) {

			}

		}
	};

	public void judge(String gid) {
		map24 = new HashMap<String, String>();
		map24 = (Map<String, String>) sp3.getAll();
		if (!map24.isEmpty()) {
			// 先判断是默认用户还是其他用户
			if (map24.get("judge").equals("1")) {

				new Thread(runnable).start();
				Intent intent = new Intent(NotificationStarterActivity.this,
						KxwAccountLoginActivity.class);
				startActivity(intent);

			} else {

				new Thread(runnable).start();
				Intent intent = new Intent(NotificationStarterActivity.this,
						KxwAutoLoginActivity.class);
				startActivity(intent);

			}

		} else {
			Intent intent = new Intent(NotificationStarterActivity.this,
					KxwLoginActivity.class);
			startActivity(intent);

		}
		finish();

	}
}

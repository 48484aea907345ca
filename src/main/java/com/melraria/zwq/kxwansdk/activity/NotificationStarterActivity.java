/*
 * Saves the gid, api_key and secret_key passed in the intent, then routes to a login screen. A
 * first login or an empty judgeInfo store leads to KxwLoginActivity, a stored judge of "1" to
 * KxwAccountLoginActivity, and any other value to KxwAutoLoginActivity. The last two also start a
 * background init request that reads the saved keys back, signs them with a device identifier and
 * an attach value, and posts them to the init path.
 */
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
	private Map<String, String> requestParams;
	private Map<String, String> responseMap;
	private Map<String, String> loginMap;
	private Map<String, String> judgeMap;
	private SharedPreferences loginInfoPrefs;
	private SharedPreferences phoneInfoPrefs;
	private SharedPreferences judgeInfoPrefs;
	private SharedPreferences regPrefs;

	private UrlInfo urlInfo = new UrlInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginInfoPrefs = getSharedPreferences(LOGININFO,
				android.content.Context.MODE_PRIVATE);
		phoneInfoPrefs = getSharedPreferences(PHONEINFORMATION,
				android.content.Context.MODE_PRIVATE);
		judgeInfoPrefs = getSharedPreferences(JUDGEINFO,
				android.content.Context.MODE_PRIVATE);
		regPrefs = getSharedPreferences(REG,
				android.content.Context.MODE_PRIVATE);
		String gid = getIntent().getStringExtra("gid");
		String api_key = getIntent().getStringExtra("api_key");
		String secret_key = getIntent().getStringExtra("secret_key");
		//保存用户信息
		SharedPreferences.Editor editor = loginInfoPrefs.edit();
		editor.putString("gid", gid);
		editor.putString("api_key", api_key);
		editor.putString("secret_key", secret_key);
		// commit writes synchronously, so the init thread started from judge reads the values just
		// saved.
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

	/**
	 * Returns the device ID when it is readable, otherwise ANDROID_ID. If that is null too, it
	 * returns the trimmed first line of the wlan0 address file, read through a cat process, or an
	 * empty string if that read fails. A missing permission only logs the SecurityException and
	 * falls through.
	 */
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
					// Stops at the first line read; when the output is empty, readLine returns
					// null at once and id stays empty.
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

	/**
	 * Runs off the UI thread; its reads of the preferences depend on the commit done in onCreate.
	 */
	Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			String path = urlInfo.getINITPATH();
			String imei = getPhoneInfo();
			String attach = readFile();

			loginInfoPrefs = getSharedPreferences(LOGININFO, android.content.Context.MODE_PRIVATE);
			loginMap = (Map<String, String>) loginInfoPrefs.getAll();

			String gid = loginMap.get("gid");
			String api_key = loginMap.get("api_key");
			String secret_key = loginMap.get("secret_key");

			requestParams = new HashMap<String, String>();
			requestParams.put("num", imei);
			requestParams.put("gid", gid);
			requestParams.put("api_key", api_key);
			requestParams.put("attach", attach);
			// The sign is md5 of imei, gid, api_key and attach concatenated in this order, then
			// md5 again with secret_key appended; phone_sim, phone_id and a are added unsigned.
			String sign = md5(md5(imei + gid + api_key + attach) + secret_key);
			requestParams.put("sign", sign);

			/* 获取手机sim卡号 */
			String phone_sim = getSimNumber();

			/* 获取手机标识符 */
			String phone_id = getPhoneId();
			requestParams.put("phone_sim", phone_sim);
			requestParams.put("phone_id", phone_id);
			requestParams.put("a", "1");
			responseMap = sendPOSTRequestForCodeInit(path, requestParams, "UTF-8");

			if (!responseMap.isEmpty()) {

			}

		}
	};

	/**
	 * judgeInfo decides the target screen, and every branch ends by finishing this activity, so it
	 * never stays on the back stack.
	 */
	public void judge(String gid) {
		judgeMap = (Map<String, String>) judgeInfoPrefs.getAll();
		if (!judgeMap.isEmpty()) {
			// 先判断是默认用户还是其他用户
			if (judgeMap.get("judge").equals("1")) {

				new Thread(initRunnable).start();
				Intent intent = new Intent(NotificationStarterActivity.this,
						KxwAccountLoginActivity.class);
				startActivity(intent);

			} else {

				new Thread(initRunnable).start();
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

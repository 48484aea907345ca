/*
 * Fetches a payment page address from a server and opens it in the browser, adding the order
 * details passed in the launching intent. onCreate starts getUrl, which reads stored login and
 * account data, signs a request and posts it on a worker thread. The callback stores the returned
 * address in webUrl and releases the latch. A timer task runs after 500 ms, waits on the latch,
 * then either closes the page when no address arrived or builds the full address and starts the
 * browser.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.melraria.zwq.kxwansdk.utils.OnWebUrlCallBack;
import com.melraria.zwq.kxwansdk.utils.UrlInfo;
import com.melraria.zwq.kxwansdk.utils.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * SDK充值中间页
 * */
public class KxwRechargeActivity extends KxwBaseActivity {

	private UrlInfo urlInfo = new UrlInfo();
	private SharedPreferences loginInfoPrefs;
	private static final String LOGININFO = "loginInfo";
	private Map<String, String> uidInfoMap;
	private Map<String, String> responseMap;
	private Map<String, String> requestParams;
	private Map<String, String> loginNameMap;
	private Map<String, String> loginMap;
	private SharedPreferences uidInfoPrefs;
	private static final String UIDINFO = "uidInfo";
	private String webUrl = "";
	/**
	 * Released once by either callback branch. webUrl is written before countDown, so the task's
	 * await sees the stored address.
	 */
	private final CountDownLatch answered = new CountDownLatch(1);
	private SharedPreferences loginNamePrefs;
	private static final String LOGINNAME = "loginName";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is found by name at runtime; getIdentifier returns 0 when the host package
		// has no resource of that name.
		setContentView(getResources().getIdentifier("activity_kxw_recharge_port", "layout", getPackageName()));
		// finish only schedules closing, so onCreate still continues after initValue calls it.
		initValue();
		loginInfoPrefs = getSharedPreferences(LOGININFO, Activity.MODE_PRIVATE);
		loginNamePrefs = getSharedPreferences(LOGINNAME, Activity.MODE_PRIVATE);
		uidInfoPrefs = getSharedPreferences(UIDINFO, Activity.MODE_PRIVATE);
		// Returns at once; the address arrives later on the worker thread.
		getUrl(this, new OnWebUrlCallBack() {

			@Override
			public void onSuccess(String message) {
				webUrl = message;
				answered.countDown();
			}

			@Override
			public void onError(String errorMessage) {
				answered.countDown();
			}
		});
		final String serverId = getIntent().getStringExtra("serverId");
		final String gameSn = getIntent().getStringExtra("orderOn");
		final String amount = getIntent().getStringExtra("amount");
		final String roleName = getIntent().getStringExtra("roleName");
		final String level = getIntent().getStringExtra("roleLevel");
		final String attach = getIntent().getStringExtra("attach");

		// getUrl fills webUrl from a worker thread; after 500 ms the task waits for its answer.
		// If the request failed, webUrl is still empty and the page just closes.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					answered.await();
				} catch (InterruptedException e) {
					return;
				}
				if ("".equals(webUrl)) {
					finish();
				} else {
					// Each extra is percent-encoded and joined with '&', so webUrl is expected to
					// already end in a query; for example serverId "s 1" becomes "serverId=s%201".
					String newUrl = webUrl + "&serverId=" + Uri.encode(serverId) +"&gameSn="+ Uri.encode(gameSn) + "&amount=" + Uri.encode(amount) + "&roleName=" + Uri.encode(roleName) + "&level=" + Uri.encode(level) + "&attach=" + Uri.encode(attach);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(newUrl);
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Naming a fixed browser component skips the chooser and other apps that
					// handle VIEW.
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					startActivity(intent);
					finish();
				}
			}
		};
		Timer timer = new Timer();
		// The delay only postpones the wait; the await itself has no timeout.
		timer.schedule(task, 500);
	}

	/**
	 * Closes the page when the launching intent's data URI has a scheme containing the given
	 * string; intents without a data URI are left alone.
	 */
	private void initValue() {
		Log.i("aaaaaaaaaaa", "aaaaaaaaaaa");
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			Log.i("bbbbbbbbbb", "bbbbbbbbbbb");
			String scheme = uri.getScheme();
			if (scheme.contains("com.android.haowan.bys")) {
				finish();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void getUrl(final Context context, final OnWebUrlCallBack wucb) {
		final String path = urlInfo.getWEBPATH();
		SharedPreferences loginInfoPrefs = context.getSharedPreferences(LOGININFO, Activity.MODE_PRIVATE);
		loginMap = (Map<String, String>) loginInfoPrefs.getAll();
		final String gid = loginMap.get("gid");
		final String api_key = loginMap.get("api_key");
		final String secret_key = loginMap.get("secret_key");
		SharedPreferences uidInfoPrefs = context.getSharedPreferences(UIDINFO, Activity.MODE_PRIVATE);
		uidInfoMap = (Map<String, String>) uidInfoPrefs.getAll();
		final String uid = uidInfoMap.get("uid");
		new Thread(new Runnable() {

			private String num;
			private String order;
			private String sign;
			private String key = "";

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				SharedPreferences loginNamePrefs = getSharedPreferences(LOGINNAME, Activity.MODE_PRIVATE);
				loginNameMap = (Map<String, String>) loginNamePrefs.getAll();
				String loginName = loginNameMap.get("loginName");
				List<UserInfo> users = KxwRechargeActivity.getUserList(KxwRechargeActivity.this);
				// key ends as the last user matching both login name and gid, and stays "" when
				// none match.
				for (UserInfo user : users) {
					if (user.getLoginName().equals(loginName) && user.getGid().equals(gid)) {
						key = user.getKey();
					}
				}
				SharedPreferences signPrefs = getSharedPreferences("sign", Activity.MODE_PRIVATE);
				// num falls back to "" when nothing is stored.
				num = signPrefs.getString("address", "");
				order = getIntent().getStringExtra("orderOn");
				requestParams = new HashMap<>();
				requestParams.put("uid", uid);
				requestParams.put("gid", gid);
				requestParams.put("num", num);
				requestParams.put("data", "1");
				requestParams.put("order", order);
				requestParams.put("key", key);
				requestParams.put("api_key", api_key);
				// The first digest joins the values in the same order as the parameters above; the
				// second appends secret_key, which is never sent as a parameter.
				String userinfo = md5(uid + gid + num + "1" + order + key + api_key);
				// 最后存放传递验证的md5密文
				sign = md5(userinfo + secret_key);

				requestParams.put("sign", sign);
				responseMap = KxwRechargeActivity.this.sendPOSTRequestForWebUrl(path, requestParams, "UTF-8");
				String code = responseMap.get("code");
				// Only code "1" counts as success, with "data" as the base address. Otherwise the
				// server's "mes" text is shown and sent to onError before the page closes.
				if ("1".equals(code)) {
					String data2 = responseMap.get("data");
					wucb.onSuccess(data2);
				} else {
					showToast(responseMap.get("mes"));
					wucb.onError(responseMap.get("mes"));
					finish();
				}
			}
		}).start();
	}
}

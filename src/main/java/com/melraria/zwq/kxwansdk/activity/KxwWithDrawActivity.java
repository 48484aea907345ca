/*
 * Starts a withdrawal using the amount, server, role name and attach extras, and opens the page
 * the server returns in a JavaScript-enabled WebView. A worker thread builds and signs the request
 * from stored login, user and device details. It reports through an OnWithDrawCallBack that stores
 * the page address and releases a one-count latch. A timer thread waits on that latch, then either
 * finishes the activity or posts the load to the WebView; the page can close the activity through
 * the "Android" bridge.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melraria.zwq.kxwansdk.utils.OnWithDrawCallBack;
import com.melraria.zwq.kxwansdk.utils.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class KxwWithDrawActivity extends KxwBaseActivity {
	private SharedPreferences loginInfoPrefs;// 存储登录信息
	private SharedPreferences uidInfoPrefs;// 存储UID
	private SharedPreferences phoneInfoPrefs;// 存储手机信息
	private SharedPreferences loginNamePrefs;// 存储登录名
	private static final String LOGININFO = "loginInfo";
	private static final String LOGINNAME = "loginName";
	private static final String UIDINFO = "uidInfo";
	private static final String PHONEINFORMATION = "phoneInformation";
	private Map<String, String> loginNameMap;
	private Map<String, String> uidInfoMap;
	private Map<String, String> map4;
	private Map<String, String> requestParams;
	private Map<String, String> loginMap;
	private Map<String, String> phoneInfoMap;
	private Map<String, String> responseMap;
	private UserInfo userInfo = new UserInfo();
	private WebView webView;
	/**
	 * Set by the success callback; it stays empty on error, and the timer task takes an empty
	 * value as the signal to finish.
	 */
	private String url = "";
	/**
	 * Counted down by either callback, so the timer thread blocks until the worker has an answer,
	 * however long the request takes.
	 */
	private final CountDownLatch answered = new CountDownLatch(1);// 提现应答已到
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_kxw_with_draw",
				"layout", getPackageName()));
		webView = (WebView) findViewById(getResources().getIdentifier("web",
				"id", getPackageName()));

		loginNamePrefs = getSharedPreferences(LOGINNAME,
				android.content.Context.MODE_PRIVATE);
		loginInfoPrefs = getSharedPreferences(LOGININFO,
				android.content.Context.MODE_PRIVATE);
		uidInfoPrefs = getSharedPreferences(UIDINFO,
				android.content.Context.MODE_PRIVATE);
		phoneInfoPrefs = getSharedPreferences(PHONEINFORMATION,
				android.content.Context.MODE_PRIVATE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUserAgentString("shangjin_okwan_android");
		final String amount = getIntent().getStringExtra("amount");
		final String serverId = getIntent().getStringExtra("serverId");
		final String roleName = getIntent().getStringExtra("roleName");
		final String attach = getIntent().getStringExtra("attach");
		applyWithDraw(KxwWithDrawActivity.this, amount ,serverId, roleName,attach,
				new OnWithDrawCallBack() {

					@Override
					public void onSuccess(String msg) {
						url = msg;
						answered.countDown();
					}

					@Override
					public void onError(String msg) {
						showToast(msg);
						finish();
						answered.countDown();
					}
				});
		// Runs on the Timer's own thread, not the UI thread, so the load is handed to the WebView
		// through post; an interrupt while waiting leaves the page unloaded.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					answered.await();
				} catch (InterruptedException e) {
					return;
				}
				if ("".equals(url)) {
					finish();
					return;
				}
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(url);
					}
				});
			}
		};

		Timer timer = new Timer();
		// The 500 ms delay only postpones when the wait starts; it is the latch that orders the
		// load after the response.
		timer.schedule(task, 500);
		// Registered after the load is scheduled, but the posted load can only run on the UI
		// thread once onCreate returns, so the bridge and client are in place first.
		webView.addJavascriptInterface(new JSInterface(), "Android");
		webView.setWebViewClient(new MyWebViewClient());

	}
	/**
	 * Reads gid, api_key and secret_key, then uid, imei, phone_sim and phone_id on the caller's
	 * thread, and does the lookup and request on a new thread, which also invokes the callback.
	 */
	public void applyWithDraw(final Context context,final String amount,
			final String serverId, final String roleName,final String attach,
			final OnWithDrawCallBack wdcb) {
		
		
		// 获取登录信息
		SharedPreferences loginInfoPrefs = context.getSharedPreferences(LOGININFO,
				android.content.Context.MODE_PRIVATE);
		
		loginMap = (Map<String, String>) loginInfoPrefs.getAll();
		// 获取gid
		final String gid = loginMap.get("gid");
		
		final String api_key = loginMap.get("api_key");
		
		final String secret_key = loginMap.get("secret_key");
		
		SharedPreferences uidInfoPrefs = context.getSharedPreferences(UIDINFO,
				android.content.Context.MODE_PRIVATE);
		
		uidInfoMap = (Map<String, String>) uidInfoPrefs.getAll();
		final String uid = uidInfoMap.get("uid");
		
		SharedPreferences phoneInfoPrefs = context.getSharedPreferences(PHONEINFORMATION,
				android.content.Context.MODE_PRIVATE);

		phoneInfoMap = (Map<String, String>) phoneInfoPrefs.getAll();

		/* 获取手机信息 */
		final String imei = phoneInfoMap.get("imei");

		/* 获取手机sim卡号 */
		final String phone_sim = phoneInfoMap.get("phone_sim");

		/* 获取手机标识符 */
		final String phone_id = phoneInfoMap.get("phone_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences loginNamePrefs = context.getSharedPreferences(LOGINNAME,
						android.content.Context.MODE_PRIVATE);
				
				loginNameMap = (Map<String, String>) loginNamePrefs.getAll();
				
				final String loginName = loginNameMap.get("loginName");
				
				List<UserInfo> userInfos = getUserList(context);
				String key = "";
				// Keeps the key of the last saved user whose login name and gid both match; with
				// no match the key stays an empty string and is still signed and sent.
				for (UserInfo user : userInfos) {
					if (user.getLoginName().equals(loginName)&&user.getGid().equals(gid)) {
						key = user.getKey();
					}
				}
				requestParams = new HashMap<String, String>();
				requestParams.put("uid", uid);
				requestParams.put("gid", gid);
				requestParams.put("num", imei);
				requestParams.put("amount", amount);
				requestParams.put("serverId", serverId);
				requestParams.put("key", key);
				requestParams.put("api_key", api_key);
				requestParams.put("roleName", roleName);
				requestParams.put("attach", attach);
				
				// The sign is md5 of these nine fields concatenated in exactly this order, then
				// md5 again with secret_key appended, so a change to a parameter or its order must
				// be mirrored here; phone_sim, phone_id and a are sent unsigned.
				String sign = md5(md5(uid + gid + imei+amount+serverId+key+api_key+roleName+attach)+secret_key);
				
				requestParams.put("sign", sign);
				requestParams.put("phone_sim", phone_sim);
				requestParams.put("phone_id", phone_id);
				requestParams.put("a", "1");
				responseMap = sendGetWithDraw("http://api.sdk-service.example/api/withdrawals/index",requestParams,"UTF-8");
				// Only a code of "1" counts as success and passes the url field; any other code
				// passes the mes field to onError and ends the activity.
				if ("1".equals(responseMap.get("code"))) {
					String redirectUrl = responseMap.get("url");
					wdcb.onSuccess(redirectUrl);
				}else{
					wdcb.onError(responseMap.get("mes"));
					finish();
				}
				
				
			}
		}).start();
		
	}
	/**
	 * Exposed to page scripts as Android; share closes the activity only when info is "finish".
	 */
	class JSInterface {

		@JavascriptInterface
		public void share(String info, String orderSerial) {
			if ("finish".equals(info)) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back walks the WebView history first; on the first page it finishes the activity and
		// still passes the key to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 其他网站的链接交给浏览器，不在带js接口的页面里打开
			if (!Uri.parse(KxwWithDrawActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			return true;
		}
	}
}

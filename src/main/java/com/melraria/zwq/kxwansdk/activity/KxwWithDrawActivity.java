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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class KxwWithDrawActivity extends KxwBaseActivity {
	private SharedPreferences sPreferences;// 存储登录信息
	private SharedPreferences preferences;// 存储UID
	private SharedPreferences sps;// 存储手机信息
	private SharedPreferences sp;// 存储登录名
	private static final String LOGININFO = "loginInfo";
	private static final String LOGINNAME = "loginName";
	private static final String UIDINFO = "uidInfo";
	private static final String PHONEINFORMATION = "phoneInformation";
	private Map<String, String> map2;
	private Map<String, String> map3;
	private Map<String, String> map4;
	private Map<String, String> map5;
	private Map<String, String> map6;
	private Map<String, String> map7;
	private Map<String, String> map9;
	private UserInfo userInfo = new UserInfo();
	private WebView webView;
	private String url = "";
	private final CountDownLatch answered = new CountDownLatch(1);// 提现应答已到
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_kxw_with_draw",
				"layout", getPackageName()));
		webView = (WebView) findViewById(getResources().getIdentifier("web",
				"id", getPackageName()));

		sp = getSharedPreferences(LOGINNAME,
				android.content.Context.MODE_PRIVATE);
		sPreferences = getSharedPreferences(LOGININFO,
				android.content.Context.MODE_PRIVATE);
		preferences = getSharedPreferences(UIDINFO,
				android.content.Context.MODE_PRIVATE);
		sps = getSharedPreferences(PHONEINFORMATION,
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
		timer.schedule(task, 500);
		webView.addJavascriptInterface(new JSInterface(), "Android");
		webView.setWebViewClient(new MyWebViewClient());

	}
	public void applyWithDraw(final Context context,final String amount,
			final String serverId, final String roleName,final String attach,
			final OnWithDrawCallBack wdcb) {
		
		
		// 获取登录信息
		SharedPreferences sPreferences = context.getSharedPreferences(LOGININFO,
				android.content.Context.MODE_PRIVATE);
		
		map6 = new HashMap<String, String>();
		map6 = (Map<String, String>) sPreferences.getAll();
		// 获取gid
		final String gid = map6.get("gid");
		
		final String api_key = map6.get("api_key");
		
		final String secret_key = map6.get("secret_key");
		
		SharedPreferences preferences = context.getSharedPreferences(UIDINFO,
				android.content.Context.MODE_PRIVATE);
		
		map3 = new HashMap<String, String>();
		map3 = (Map<String, String>) preferences.getAll();
		final String uid = map3.get("uid");
		
		SharedPreferences sps = context.getSharedPreferences(PHONEINFORMATION,
				android.content.Context.MODE_PRIVATE);

		map7 = new HashMap<String, String>();
		map7 = (Map<String, String>) sps.getAll();

		/* 获取手机信息 */
		final String imei = map7.get("imei");

		/* 获取手机sim卡号 */
		final String phone_sim = map7.get("phone_sim");

		/* 获取手机标识符 */
		final String phone_id = map7.get("phone_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences(LOGINNAME,
						android.content.Context.MODE_PRIVATE);
				
				map2 = new HashMap<String, String>();
				map2 = (Map<String, String>) sp.getAll();
				
				final String loginName = map2.get("loginName");
				
				List<UserInfo> userInfos = new ArrayList<UserInfo>();
				userInfos = getUserList(context);
				String key = "";
				for (UserInfo user : userInfos) {
					if (user.getLoginName().equals(loginName)&&user.getGid().equals(gid)) {
						key = user.getKey();
					}
				}
				map5 = new HashMap<String, String>();
				map5.put("uid", uid);
				map5.put("gid", gid);
				map5.put("num", imei);
				map5.put("amount", amount);
				map5.put("serverId", serverId);
				map5.put("key", key);
				map5.put("api_key", api_key);
				map5.put("roleName", roleName);
				map5.put("attach", attach);
				
				String sign = md5(md5(uid + gid + imei+amount+serverId+key+api_key+roleName+attach)+secret_key);
				
				map5.put("sign", sign);
				map5.put("phone_sim", phone_sim);
				map5.put("phone_id", phone_id);
				map5.put("a", "1");
				map9 = new HashMap<String, String>();
				map9 = sendGetWithDraw("http://api.sdk-service.example/api/withdrawals/index",map5,"UTF-8");
				if ("1".equals(map9.get("code"))) {
					String redirectUrl = map9.get("url");
					wdcb.onSuccess(redirectUrl);
				}else{
					wdcb.onError(map9.get("mes"));
					finish();
				}
				
				
			}
		}).start();
		
	}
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

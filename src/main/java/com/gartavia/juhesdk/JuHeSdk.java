/*
 * Sits between the game and one channel adapter. doJuHeInit must run first: it stores the
 * activity, registers the payment receiver and loads the adapter whose presence every later call
 * checks. Login and payment each send a form POST to the server named in assets/juhe_config.xml on
 * a new thread, and the answer comes back on the main thread through Answer. Login goes to the
 * channel first and then to the server, and fills the JuHeUserInfo singleton. Payment reads that
 * singleton to place a server order, then hands the order to the channel. The remaining methods
 * forward straight to the adapter.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.container.PlatformPayReceiver;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class JuHeSdk {

	/**
	 * Created lazily under the class lock, so there is one per process.
	 */
	private static JuHeSdk instance;
	/**
	 * Set only by doJuHeInit; used for asset reads, including on post()'s worker thread, and
	 * passed to the lifecycle calls.
	 */
	private Activity activity;
	private IContainer container;
	/**
	 * The application context that already holds a PlatformPayReceiver; null until the first
	 * doJuHeInit.
	 */
	private Context payContext;
	/**
	 * Main-thread handler through which post() delivers every Answer, so callbacks may touch
	 * views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	// 聚合服务器的应答, 在主线程回调
	private interface Answer {
		/**
		 * code is "-1" and json is null when the request or parsing failed; otherwise code and msg
		 * are the server's fields, and "" when absent.
		 */
		void done(String code, String msg, JSONObject json);
	}

	public static synchronized JuHeSdk getInstance() {
		if (instance == null) {
			instance = new JuHeSdk();
		}
		return instance;
	}

	public Activity getCurrentActivity() {
		return activity;
	}

	/**
	 * Must run before any other call. Calling it again replaces the stored activity and container.
	 * If the container cannot be loaded, the previous container, if any, stays in place.
	 */
	public void doJuHeInit(Activity activity, OnInitCallBack icb) {
		this.activity = activity;
		if (payContext != activity.getApplicationContext()) {
			// 支付结果广播 "zwq2" 不带包名, 只能运行时注册, 每个应用一次
			payContext = activity.getApplicationContext();
			payContext.registerReceiver(new PlatformPayReceiver(), new IntentFilter("zwq2"));
		}
		// readXmlMsg returns "" when the file or tag is missing, which leaves the class name as
		// just the prefix.
		String name = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Name");
		try {
			// The class needs a usable no-argument constructor and must implement IContainer; a
			// missing class, a failed construction or a failed cast all land in the catch.
			container = (IContainer) Class.forName("com.gartavia.container.JuHeSdkContainer_" + name).newInstance();
		} catch (Exception e) {
			Log.e("kxd", "container not found: " + name, e);
			icb.onInitFailed("-1", "渠道容器创建失败: " + name, e.toString());
			return;
		}
		// The caller's callback goes straight to the channel, so only the container reports init
		// success.
		container.doChannelInit(activity, icb);
	}

	/**
	 * Does nothing before a successful init, and lcb is then never called.
	 */
	public void doJuHeLogin(final OnLoginCallBack lcb) {
		if (container == null)
			return;
		container.doChannelLogin(new OnChannelLoginCallback() {

			@Override
			public void onLoginSuccess(ChannelUserInfo userInfo) {
				// 渠道登录成功后到聚合服务器登录
				String name = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Name");
				// Fields for /login: the channel name, the channel's user id and token, and the
				// game id from tag Channel_<name>_GID (for example Channel_abc_GID for channel
				// abc).
				Map<String, String> params = new HashMap<String, String>();
				params.put("channel_name", name);
				params.put("channel_userid", userInfo.getChannel_userid());
				params.put("channel_token", userInfo.getChannel_token());
				params.put("gid", JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_" + name + "_GID"));
				post("/login", params, new Answer() {

					@Override
					public void done(String code, String msg, JSONObject json) {
						// Only code "1" counts as success; a network failure arrives as "-1" with
						// post()'s fallback message.
						if (!"1".equals(code)) {
							lcb.onLoginFailed(code, msg, "");
							return;
						}
						// The shared singleton is overwritten field by field, so doJuHePay uses
						// the token from the last successful login.
						JuHeUserInfo user = JuHeUserInfo.getInstance();
						user.setJuhe_userid(json.optString("juhe_userid"));
						user.setChannel_userid(json.optString("channel_userid"));
						user.setJuhe_token(json.optString("juhe_token"));
						lcb.onLoginSuccess(user);
					}
				});
			}

			@Override
			public void onLoginFailed(String msg) {
				// The channel's message is passed through with code "-1", the same code post()
				// uses for network failures.
				lcb.onLoginFailed("-1", msg, "");
			}
		});
	}

	public void doJuHeLogout(OnLogoutCallBack logoutcb) {
		if (container != null)
			container.doChannelLogout(logoutcb);
	}

	/**
	 * Also does nothing before init; pcb is not called in that case.
	 */
	public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack pcb) {
		if (container == null)
			return;
		// 先到聚合服务器下单, 再调渠道支付
		Map<String, String> params = new HashMap<String, String>();
		// Before any login these are null, and post() sends them as empty values.
		params.put("juhe_userid", JuHeUserInfo.getInstance().getJuhe_userid());
		params.put("juhe_token", JuHeUserInfo.getInstance().getJuhe_token());
		params.put("cp_order_id", payInfo.getCpOrderId());
		params.put("product_id", payInfo.getProductId());
		params.put("product_name", payInfo.getProductName());
		params.put("product_price", payInfo.getProductPrice());
		params.put("extra", payInfo.getExtra());
		params.put("role_id", payInfo.getRoleId());
		params.put("server_id", payInfo.getServerId());
		// The channel payment starts only when the server accepts the order; a refused or failed
		// order ends here with onPayFailed.
		post("/order", params, new Answer() {

			@Override
			public void done(String code, String msg, JSONObject json) {
				if (!"1".equals(code)) {
					pcb.onPayFailed(code, msg, "");
					return;
				}
				// optString gives "" when the answer lacks juhe_order_id, and the channel is still
				// called with it.
				payInfo.setJuHeOrderId(json.optString("juhe_order_id"));
				// Runs on the main thread, because every Answer is delivered through handler.
				container.doChannelPay(payInfo, pcb);
			}
		});
	}

	public void doJuHeSubmitGameData(JuHeGameData gameData, String dataType) {
		if (container != null)
			container.doChannelSubmitGameData(gameData, dataType);
	}

	public void doJuHeShowFloat() {
		if (container != null)
			container.doChannelShowFloat();
	}

	public void doJuHeHideFloat() {
		if (container != null)
			container.doChannelHideFloat();
	}

	public void doJuHeAppExit(OnAppExitCallBack exit) {
		if (container != null)
			container.doChannelAppExit(exit);
	}

	// POST 表单到聚合服务器, 网络异常时 code 为 "-1"
	private void post(final String path, final Map<String, String> params, final Answer answer) {
		// The whole exchange runs on a new thread, and exactly one Answer is posted back, on
		// failure as well.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String code = "-1";
				String msg = "网络请求失败";
				JSONObject json = null;
				try {
					StringBuilder body = new StringBuilder();
					// Fields follow HashMap iteration order, which can differ from the order they
					// were put in.
					for (Map.Entry<String, String> e : params.entrySet()) {
						// Null values are sent as empty strings; for example, extra=null goes out
						// as "extra=".
						String value = e.getValue() == null ? "" : e.getValue();
						body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(value, "UTF-8"));
					}
					// Read again on every request; without a JuHe_Server tag the base is "", new
					// URL fails for lack of a protocol, and the catch applies.
					String base = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Server");
					HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// The \A delimiter makes next() return the whole body as one token; an empty
					// body gives "", which JSONObject rejects, leaving code "-1".
					Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
					json = new JSONObject(in.hasNext() ? in.next() : "");
					in.close();
					conn.disconnect();
					// An answer without code yields "", which every caller treats as failure.
					code = json.optString("code");
					msg = json.optString("msg");
				} catch (Exception e) {
					Log.e("kxd", "juhe request failed " + path, e);
				}
				// Copied into final locals so the main-thread Runnable can capture them.
				final String c = code;
				final String m = msg;
				final JSONObject j = json;
				handler.post(new Runnable() {

					@Override
					public void run() {
						answer.done(c, m, j);
					}
				});
			}
		}).start();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (container != null)
			container.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		if (container != null)
			container.onNewIntent(intent);
	}

	/**
	 * This and the lifecycle forwards below pass the activity saved by doJuHeInit.
	 */
	public void onBackPressed() {
		if (container != null)
			container.onBackPressed(activity);
	}

	public void onDestroy() {
		if (container != null)
			container.onDestroy(activity);
	}

	public void onPause() {
		if (container != null)
			container.onPause(activity);
	}

	public void onRestart() {
		if (container != null)
			container.onRestart(activity);
	}

	public void onResume() {
		if (container != null)
			container.onResume(activity);
	}

	public void onStart() {
		if (container != null)
			container.onStart(activity);
	}

	public void onStop() {
		if (container != null)
			container.onStop(activity);
	}
}

/*
 * Sends form-encoded POSTs to the fusion server and hands back the parsed JSON answer. checkLogin,
 * createOrder, notifyPay and outside callers each build an ordered parameter map and go through
 * postAsync. postAsync runs post on a fresh thread and, if a callback is given, posts the answer
 * as msg.obj to a main-looper Handler. post turns any exception into a JSON object holding only
 * msg, so callers that check code see a failure. The base URL is read from the fusion_server_url
 * SDK param on each request, and the account and token come from UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welbelix.fusionsdk.adapter.IAdapterCallback;
import com.welbelix.fusionsdk.adapter.PayNotifyCallback;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 融合服务器(配置fusion_server_url)的客户端. 请求在新线程里发出,回答(JSONObject,
 * code为"1"表示成功,否则msg是原因)在主线程交给Handler.Callback.
 */
public class FusionServerClient {

	/**
	 * Lazily created; the client has no other fields, so each request depends only on its
	 * arguments and the helper singletons.
	 */
	private static FusionServerClient instance;

	public static FusionServerClient getInstance() {
		if (instance == null) {
			instance = new FusionServerClient();
		}
		return instance;
	}

	/**
	 * 校验渠道登录:成功时cb.onCallback("1", 用户),失败时cb.onCallback(原因, null).
	 */
	public void checkLogin(Activity act, ApiLoginAccount account, final IAdapterCallback cb) {
		// LinkedHashMap keeps insertion order, so the body starts with game_id and then sdk_name,
		// followed by the account's entries; an account key of the same name replaces the earlier
		// value in its original position.
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("game_id", FusionConfigParamsHelper.getInstance().getGameID());
		p.put("sdk_name", FusionConfigParamsHelper.getInstance().getSDKName());
		p.putAll(account.getMap());
		postAsync("/login", p, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// msg.obj is always a JSONObject: post turns errors into one holding only msg, so
				// a network failure lands in the else branch with the exception text as the
				// reason.
				JSONObject ret = (JSONObject) msg.obj;
				if ("1".equals(ret.optString("code"))) {
					// Missing fields do not throw: optLong gives 0 and optString gives an empty
					// string.
					cb.onCallback("1", new LoginUserInfo(ret.optLong("account_id"),
							ret.optString("account_name"), ret.optString("access_token"),
							ret.optString("channel_uid")));
				} else {
					cb.onCallback(ret.optString("msg"), null);
				}
				return true;
			}
		});
	}

	/**
	 * 下单,回答里有bill_no.
	 */
	public void createOrder(FsPayParams pay, Handler.Callback cb) {
		// With no saved user, access_token goes into the map as null and post sends it as an empty
		// value.
		LoginUserInfo user = UsLocalSaveHelper.getInstance().getLoginUserInfo();
		Map<String, Object> p = baseParams();
		p.put("access_token", user != null ? user.getAccessToken() : null);
		p.put("cp_order_id", pay.getCpOrderId());
		p.put("cp_ext", pay.getCpExt());
		p.put("goods_id", pay.getGoodsId());
		p.put("goods_name", pay.getGoodsName());
		p.put("goods_desc", pay.getGoodsDesc());
		// The amount is the string form from FsPayParams, and the count is fixed at 1 for every
		// order.
		p.put("pay_money", pay.getPayMoneyString());
		p.put("goods_count", 1);
		p.put("pay_type", pay.getPayType());
		postAsync("/order", p, cb);
	}

	/**
	 * 渠道的支付通知.
	 */
	public void notifyPay(Activity act, FsOrderInfo order, JSONObject channelRes, PayNotifyCallback cb) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		// channelRes goes through post's toString call, so it is sent as JSON text, URL-encoded
		// into the channel_res field.
		p.put("bill_no", order.getUsBillNo());
		p.put("channel_res", channelRes);
		postAsync("/pay_notify", p, cb);
	}

	/**
	 * 带game_id和account_id(未登录为0)的参数表.
	 */
	public Map<String, Object> baseParams() {
		// Each call builds a new map, so callers such as EventStatUtil can add fields without
		// affecting other requests.
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("game_id", FusionConfigParamsHelper.getInstance().getGameID());
		p.put("account_id", UsLocalSaveHelper.getInstance().getAccountID());
		return p;
	}

	/**
	 * 在新线程里POST,cb不为null时回答交到主线程.
	 */
	public void postAsync(final String path, final Map<String, Object> p, final Handler.Callback cb) {
		// One new thread per request; because post never lets an exception out, a callback always
		// gets an answer, even on failure.
		new Thread() {
			public void run() {
				JSONObject ret = post(path, p);
				if (cb != null) {
					// The Handler is bound to the main looper, so handleMessage runs on the UI
					// thread with what 0 and obj set to the answer. With a null cb the answer is
					// dropped, which is how EventStatUtil uses it.
					Message.obtain(new Handler(Looper.getMainLooper(), cb), 0, ret).sendToTarget();
				}
			}
		}.start();
	}

	private JSONObject post(String path, Map<String, Object> p) {
		try {
			// The form body is built in map order: game_id 1001 and event login give
			// game_id=1001&event=login, and a null value gives key= with nothing after it.
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> e : p.entrySet()) {
				Object v = e.getValue();
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(v != null ? v.toString() : "", "UTF-8"));
			}
			// The base URL is looked up on every request, and the path is appended to whatever
			// fusion_server_url holds at that moment.
			HttpURLConnection conn = (HttpURLConnection) new URL(FusionConfigParamsHelper
					.getInstance().getSDKParam("fusion_server_url") + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes next() return the whole stream as one token. An empty body
			// gives an empty string, which the JSONObject constructor rejects, so it ends in the
			// catch.
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String ret = in.hasNext() ? in.next() : "";
			in.close();
			MkLog.d(path + " " + body + " -> " + ret);
			return new JSONObject(ret);
		} catch (Exception e) {
			// Any exception yields an object with only msg, and callers treat it as a failure
			// because it has no code. This includes a non-JSON answer and an HTTP error status
			// that makes getInputStream throw.
			MkLog.e(path + " 请求失败 " + e, e);
			return new JSONObject(Collections.singletonMap("msg", String.valueOf(e)));
		}
	}
}

/*
 * Base for the Kxw screens. It finds views and layouts by resource name and keeps the account list
 * as a Base64-encoded, serialized List<UserInfo> in one preference. It also sends signed form
 * requests and turns their JSON answers into string maps. post() adds account and device fields
 * from several preference files and signs the call. signLogin and signIn build on it: they log in
 * with a saved key, store the account and announce the login with an ordered broadcast bound to
 * this package. The request methods block, and the shown screens call them from worker threads.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melraria.zwq.kxwansdk.app.KxwApp;
import com.melraria.zwq.kxwansdk.utils.UrlInfo;
import com.melraria.zwq.kxwansdk.utils.UserInfo;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 所有Kxw界面的基类：加密、提示、账号列表、设备信息和网络请求
 */
public class KxwBaseActivity extends Activity {
	/** 账号列表的SharedPreferences名，也是其中的键 */
	private static final String USERLIST = "userList";

	/** md5加密，小写十六进制 */
	public String md5(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// %032x pads with leading zeros, so a digest that starts with a zero byte still gives
			// 32 hex characters.
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			return "";
		}
	}

	/** 在主线程弹出提示，子线程里也可调用 */
	public void showToast(String msg) {
		runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
	}

	/** 读取保存的账号列表，没有时为空列表 */
	@SuppressWarnings("unchecked")
	public static List<UserInfo> getUserList(Context context) {
		// When the preference is missing it reads "", which decodes to no bytes; the stream then
		// throws, and the catch returns an empty list. Corrupt or unreadable data ends the same
		// way, and the next addUser then stores only the new account.
		String saved = context.getSharedPreferences(USERLIST, MODE_PRIVATE).getString(USERLIST, "");
		try {
			return (List<UserInfo>) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT))).readObject();
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	/** 保存账号，同一gid下同名的旧账号被替换 */
	public static void addUser(Context context, UserInfo userInfo) {
		List<UserInfo> users = getUserList(context);
		Iterator<UserInfo> it = users.iterator();
		while (it.hasNext()) {
			UserInfo user = it.next();
			// TextUtils.equals treats two nulls as equal. For example, an old ("bob","g1") entry
			// is removed when a new ("bob","g1") is added, and the new entry goes last.
			if (TextUtils.equals(user.getLoginName(), userInfo.getLoginName()) && TextUtils.equals(user.getGid(), userInfo.getGid())) {
				it.remove();
			}
		}
		users.add(userInfo);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(users);
			oos.close();
			// commit writes synchronously, and the whole list is rewritten each time.
			context.getSharedPreferences(USERLIST, MODE_PRIVATE).edit().putString(USERLIST, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (IOException e) {
			// A serialization failure leaves the stored list as it was.
			e.printStackTrace();
		}
	}

	/** SIM卡序列号，取不到时为"" */
	public String getSimNumber() {
		try {
			// Without phone-state permission this call throws SecurityException, which is caught
			// to give "".
			String sim = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimSerialNumber();
			return sim == null ? "" : sim;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** ANDROID_ID，取不到时为"" */
	public String getPhoneId() {
		try {
			String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 渠道附加码(assets/kxw_attach)，包里没有时为"" */
	public String readFile() {
		try {
			// Only IOException is caught; the file text is trimmed, so " abc\n" gives "abc".
			return read(getAssets().open("kxw_attach"), "UTF-8").trim();
		} catch (IOException e) {
			return "";
		}
	}

	/** 截屏保存到sd卡根目录，失败时不处理 */
	public void screenShot() {
		try {
			View view = getWindow().getDecorView();
			// Zero width or height, as before layout, makes createBitmap throw, and the catch
			// swallows it.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			// The name carries the current time in milliseconds, so each shot gets its own file.
			OutputStream out = new FileOutputStream(new File(KxwApp.SDCARD_PATH_ROOT, "kxw_" + System.currentTimeMillis() + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	<T extends View> T find(String id) {
		// getIdentifier returns 0 for an unknown name; the generic return is unchecked, so a wrong
		// view type fails with ClassCastException where the caller assigns it.
		return findViewById(getResources().getIdentifier(id, "id", getPackageName()));
	}

	/** 按屏幕方向选name_land或name_port布局 */
	void setLayout(String name) {
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// For example, setLayout("activity_kxw_auto_login") in landscape loads
		// activity_kxw_auto_login_land; any other orientation picks _port.
		setContentView(getResources().getIdentifier(name + (land ? "_land" : "_port"), "layout", getPackageName()));
	}

	static String text(TextView t) {
		// Trimmed, so input made only of spaces counts as empty in blank().
		return t.getText().toString().trim();
	}

	/** 输入为空时提示msg并返回true */
	boolean blank(TextView t, String msg) {
		if (!TextUtils.isEmpty(text(t))) {
			return false;
		}
		showToast(msg);
		return true;
	}

	/** 发送请求：kv为请求字段（名、值交替），再加上签名字段；账号和设备信息取自context */
	Map<String, String> post(Context context, String url, String... kv) {
		SharedPreferences loginInfo = context.getSharedPreferences("loginInfo", MODE_PRIVATE);
		SharedPreferences phone = context.getSharedPreferences("phoneInformation", MODE_PRIVATE);
		// The num field comes from key address in prefs sign.
		String num = context.getSharedPreferences("sign", MODE_PRIVATE).getString("address", "");
		String gid = loginInfo.getString("gid", "");
		String api_key = loginInfo.getString("api_key", "");
		Map<String, String> params = new HashMap<>();
		String fields = "";
		// kv must have an even length; with an odd count the last name reads past the end and
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			// A repeated name keeps only its last value in params, yet both values go into the
			// signature.
			params.put(kv[i], kv[i + 1]);
			// Values are joined in argument order with no separator; for example
			// ("uid","7","key","k") gives fields "7k".
			fields += kv[i + 1];
		}
		// Put after the caller's fields, so a kv name num, gid or api_key is overwritten here.
		params.put("num", num);
		params.put("gid", gid);
		params.put("api_key", api_key);
		// Lower-case hex at both levels: md5(md5(fields + num + gid + api_key) + secret_key).
		params.put("sign", md5(md5(fields + num + gid + api_key) + loginInfo.getString("secret_key", "")));
		params.put("phone_sim", phone.getString("phone_sim", ""));//设备识别码1
		params.put("phone_id", phone.getString("phone_id", ""));//设备识别码2
		params.put("a", "1");
		// sendPOSTRequestForKey2 keeps the answer whatever its code, so callers check code
		// themselves.
		return sendPOSTRequestForKey2(url, params, "UTF-8");
	}

	/** 当前账号（loginName）在本游戏保存的用户，没有时返回空的UserInfo */
	UserInfo savedUser() {
		String gid = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("gid", "");
		String loginName = getSharedPreferences("loginName", MODE_PRIVATE).getString("loginName", "");
		UserInfo user = new UserInfo();
		// There is no break, so when several entries match the last one wins, which after addUser
		// is the newest.
		for (UserInfo u : getUserList(this)) {
			if (loginName.equals(u.getLoginName()) && gid.equals(u.getGid())) {
				user = u;
			}
		}
		return user;
	}

	/** 保存登录用户名、用户唯一标识和账号 */
	void saveUser(Map<String, String> result) {
		getSharedPreferences("loginName", MODE_PRIVATE).edit().putString("loginName", result.get("loginName")).commit();
		getSharedPreferences("uidInfo", MODE_PRIVATE).edit().putString("uid", result.get("uid")).commit();
		UserInfo user = new UserInfo();
		user.setGid(getSharedPreferences("loginInfo", MODE_PRIVATE).getString("gid", ""));
		user.setLoginName(result.get("loginName"));
		user.setUid(result.get("uid"));
		// The key saved here is the one signLogin later sends to log in without a password.
		user.setKey(result.get("key"));
		addUser(this, user);
	}

	/** 登录成功：同KxwLoginActivity保存账号、发送"zwq"广播并关闭界面 */
	void signIn(Map<String, String> result, String how) {
		saveUser(result);
		//保存登录判断标识
		getSharedPreferences("judgeInfo", MODE_PRIVATE).edit().putString("judge", "2").commit();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String num = getSharedPreferences("sign", MODE_PRIVATE).getString("address", "");
		String scode = result.get("scode");
		Intent intent = new Intent("zwq");
		// Bound to this app's package, so only its own receivers get it.
		intent.setPackage(getPackageName());
		// uid is sent empty.
		intent.putExtra("uid", "");
		intent.putExtra("scode", scode);
		intent.putExtra("server", result.get("server"));
		// Fields joined by ???: a leading 0, scode, loginName, time, num and how (for example
		// signLogin or autoLogin).
		intent.putExtra("sdk", "0???" + scode + "???" + result.get("loginName") + "???" + time + "???" + num + "???" + how);
		// Ordered delivery with no permission: receivers run one at a time by priority and may
		// abort it, and finish runs right after sending, not after they finish.
		sendOrderedBroadcast(intent, null);
		finish();
	}

	/** 用保存的key登录，成功时signIn；返回服务器的应答 */
	Map<String, String> signLogin(UserInfo user, String how) {
		// Blocks on the caller's thread; on code "1", signIn saves, broadcasts and finishes before
		// the answer is returned.
		Map<String, String> result = post(this, new UrlInfo().getSIGNLOGINPATH(), "loginName", user.getLoginName(), "uid", user.getUid(), "key", user.getKey());
		if ("1".equals(result.get("code"))) {
			signIn(result, how);
		}
		return result;
	}

	/** 服务器返回的code不是"1"时为空 */
	public Map<String, String> sendPOSTRequest(String url, Map<String, String> params, String encoding) {
		Map<String, String> result = request(url, params, encoding, false);
		// A missing code also counts as failure, so one empty map stands for both network and
		// server failure.
		if (!"1".equals(result.get("code"))) {
			result.clear();
		}
		return result;
	}

	/**
	 * This and the four POST methods after it behave the same: each calls request() with get set
	 * to false and returns the map whatever the code.
	 */
	public Map<String, String> sendPOSTRequestForKey2(String url, Map<String, String> params, String encoding) {
		return request(url, params, encoding, false);
	}

	public Map<String, String> sendPOSTRequestForCode(String url, Map<String, String> params, String encoding) {
		return request(url, params, encoding, false);
	}

	public Map<String, String> sendPOSTRequestForCodeInit(String url, Map<String, String> params, String encoding) {
		return request(url, params, encoding, false);
	}

	public Map<String, String> sendPOSTRequestForWebUrl(String url, Map<String, String> params, String encoding) {
		return request(url, params, encoding, false);
	}

	public Map<String, String> sendDistributionToken(String url, Map<String, String> params, String encoding) {
		return request(url, params, encoding, false);
	}

	/** GET，参数拼在地址后 */
	public Map<String, String> sendGetWithDraw(String url, Map<String, String> params, String encoding) {
		return request(url, params, encoding, true);
	}

	/** 表单POST(或GET)，服务器返回的JSON对象的值都转为字符串；失败时为空 */
	private Map<String, String> request(String url, Map<String, String> params, String encoding, boolean get) {
		Map<String, String> result = new HashMap<>();
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Null values are sent empty; for example key=null goes out as "key=".
				String value = e.getValue() == null ? "" : e.getValue();
				query.append(URLEncoder.encode(e.getKey(), encoding)).append('=').append(URLEncoder.encode(value, encoding));
			}
			// For GET, a url that already holds ? gets & before the query, otherwise ?.
			HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (!get) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes(encoding));
				out.close();
			}
			// A body that is not a JSON object throws into the catch, giving an empty map; HTTP
			// error statuses make getInputStream throw in the same way.
			JSONObject json = new JSONObject(read(conn.getInputStream(), encoding));
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				// String.valueOf turns numbers into text, so {"code":1} gives code "1" and matches
				// the callers' "1".equals checks; JSON null becomes "null".
				result.put(k, String.valueOf(json.get(k)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clears any keys already copied, so a failure partway never returns part of an
			// answer.
			result.clear();
		}
		return result;
	}

	private static String read(InputStream in, String encoding) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		// Closes the stream it was given. The bytes are decoded only once, at the end, so a
		// multibyte character split across two 1024-byte reads stays intact.
		in.close();
		return bos.toString(encoding);
	}
}

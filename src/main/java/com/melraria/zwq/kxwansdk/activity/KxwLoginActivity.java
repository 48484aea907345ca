/*
 * Runs the account login screen: it picks a layout by screen orientation, binds its views, asks
 * for phone-state and storage permissions, then stores device identifiers and sends an initial
 * signed request on a background thread. Password login, guest login and the init call each run as
 * a Runnable on a new thread. Each one reads the gid, api_key and secret_key values from the
 * loginInfo preferences, builds a parameter map signed with a double md5, and posts it. On success
 * the account data is written to several SharedPreferences files and passed to addUser. The screen
 * closes itself after a successful login or when a "finish" or "close" broadcast arrives.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melraria.zwq.kxwansdk.utils.UrlInfo;
import com.melraria.zwq.kxwansdk.utils.UserInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KxwLoginActivity extends KxwBaseActivity {
	//登录界面
	private EditText kxw_etNumber;
	private EditText kxw_etPwd;
	private ImageView kxw_ivDelete;
	private CheckBox kxw_cbVisible;
	private ImageView kxw_ivErro;
	private TextView kxw_tvErro;
	private TextView kxw_tvUdline;
	private TextView kxw_tvForget;
	private TextView kxw_tvPhoneLogin;
	private Button kxw_btnLogin;
	private Button kxw_btnRegister;
	private Button kxw_btnVisitor;

	/**
	 * Request and response maps for the three calls; each run builds a new params map, and each
	 * result field keeps the last response.
	 */
	private Map<String,String> codeParams;
	private Map<String,String> codeResult;
	private Map<String,String> loginParams;
	private Map<String,String> loginResult;
	private Map<String,String> visitorParams;
	private Map<String,String> visitorResult;

	/**
	 * Snapshots of the loginInfo preferences taken by getAll() at the start of each request, so
	 * edits made later to that file are not seen by a request already running.
	 */
	private Map<String,String> savedLoginInfo;
	private Map<String,String> loginSavedInfo;
	private Map<String,String> extraMap;

	/**
	 * Shared by loginRunnable and visitorRunnable, so a login fills in the same UserInfo object
	 * that an earlier login on this screen may already have filled.
	 */
	private UrlInfo urlInfo = new UrlInfo();
	private UserInfo userInfo = new UserInfo();

	/**
	 * loginInfoPrefs is reassigned: it points at the loginInfo file while the credentials are read
	 * and at the uidInfo file after a successful login, until the next request reads loginInfo
	 * again.
	 */
	private SharedPreferences loginInfoPrefs;
	private SharedPreferences loginNamePrefs;
	private SharedPreferences judgeInfoPrefs;
	/**
	 * Names of the SharedPreferences files; loginInfo must already hold gid, api_key and
	 * secret_key, because every request signs with them.
	 */
	private static final String LOGININFO = "loginInfo";
	private static final String LOGINNAME = "loginName";
	private static final String JUDGEINFO = "judgeInfo";
	private static final String UIDINFO = "uidInfo";
	private static final String PHONEINFORMATION = "phoneInformation";

	/**
	 * Kept as a field so onActivityResult can dismiss the rationale dialog when the user comes
	 * back from the settings screen.
	 */
	private AlertDialog dialog;
	/**
	 * Both entries are set again before every permission request, so the request always asks for
	 * the same two permissions.
	 */
	private String[] prem={Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Message code 1 shows the error icon and error text; every other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					kxw_ivErro.setVisibility(View.VISIBLE);
					kxw_tvErro.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Chooses the layout by looking up its name at runtime; a configuration that is neither
	 * landscape nor portrait sets no content view.
	 */
	@TargetApi(23)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(getResources().getIdentifier("activity_kxw_login_land", "layout", getPackageName()));
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(getResources().getIdentifier("activity_kxw_login_port", "layout", getPackageName()));
		}
		// Must follow setContentView, because initView looks up its views in the layout that was
		// just inflated, and initListener uses those views.
		initView();
		initListener();

		//SDK23及以上版本动态申请权限的代码
		if(Build.VERSION.SDK_INT>=23){
			//检测权限get并申请permission
			int phone=ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
			int storage=ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Requests both permissions again if either one is missing; next() runs only when both
			// are already granted or the device is below API 23.
			if(phone != PackageManager.PERMISSION_GRANTED|| storage != PackageManager.PERMISSION_GRANTED){
				prem[0]=Manifest.permission.READ_PHONE_STATE;
				prem[1]=Manifest.permission.WRITE_EXTERNAL_STORAGE;
				requestPermissions(prem,1);
			}
				else{
				next();
			}
		} else {
			next();
		}
		// One receiver is registered under two filters; the single unregisterReceiver call in
		// onDestroy removes both registrations.
		mFinishReceiver = new MyFinishReceiver();
		IntentFilter intentFilter0 = new IntentFilter();
		intentFilter0.addAction("finish");
		registerReceiver(mFinishReceiver, intentFilter0);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("close");
		registerReceiver(mFinishReceiver, intentFilter2);
	}

	public void next() {
		//保存设备标识
		SharedPreferences signPrefs = getSharedPreferences("sign", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the identifier is on disk before initRunnable reads it
		// back from the "sign" file on another thread.
		SharedPreferences.Editor editor1 = signPrefs.edit();
		editor1.putString("address", getPhoneInfo());
		editor1.commit();

		// getPhoneInfo is called a second time here, so the IMEI, ANDROID_ID or MAC lookup runs
		// twice.
		String number2 = getSimNumber();
		String uid1 = getPhoneId();
		String imei1 = getPhoneInfo();

		SharedPreferences phoneInfoPrefs;
		SharedPreferences.Editor editor2;
		phoneInfoPrefs = getSharedPreferences(PHONEINFORMATION, Context.MODE_PRIVATE);
		editor2 = phoneInfoPrefs.edit();
		editor2.putString("imei", imei1);
		editor2.putString("phone_sim", number2);
		editor2.putString("phone_id", uid1);
		editor2.commit();
		// The init request runs off the UI thread; nothing here waits for it, so the login buttons
		// can be pressed before it finishes.
		new Thread(initRunnable).start();
	}

	/**
	 * Every permission result is handed to doNext, which reacts only to request code 1.
	 */
	@TargetApi(23)
	@Override//权限申请的回调方法
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode,grantResults);

	}
	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode==1) {
			// Only the first result, READ_PHONE_STATE, is checked; an empty array, which comes
			// from a cancelled request, counts as a denial.
			if(grantResults.length == 0 || grantResults[0]!=PackageManager.PERMISSION_GRANTED){
				// Cancel only closes the dialog, and the screen stays without next() having run;
				// the other button opens this app's system settings page.
				dialog=new AlertDialog.Builder(this)
						.setTitle("权限提示")
						.setMessage("该应用需用到“电话（读取手机信息）”和“存储”权限，请手动授予，否则该应用无法运行！")
						.setNegativeButton("取消", null)
						.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent=new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri=Uri.fromParts("package",getPackageName(),null);
								intent.setData(uri);
								// Request code 123 sends the return from the settings page to
								// onActivityResult.
								startActivityForResult(intent,123);
							}
						})
						.create();
				dialog.show();
			} else {
				next();
			}
		}
	}

	@TargetApi(23)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from settings checks both permissions again and either asks once more (code
		// 1) or goes on to next().
		if(requestCode==123) {
			// The dialog may still be showing after the return, so it is closed before a new
			// request can open another prompt.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(Build.VERSION.SDK_INT>=23){
				int phone=ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
				int storage=ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(phone != PackageManager.PERMISSION_GRANTED||storage != PackageManager.PERMISSION_GRANTED){
					prem[0]=Manifest.permission.READ_PHONE_STATE;
					prem[1]=Manifest.permission.WRITE_EXTERNAL_STORAGE;
					requestPermissions(prem,1);
				}
				else{
					Toast.makeText(KxwLoginActivity.this,"权限获取成功！",Toast.LENGTH_SHORT).show();
					next();
				}
			} else {
				next();
			}
		}
	}

	/**
	 * Every view is found by its resource name, not by a generated R id, so each name must exist
	 * in both layouts or the field is left null.
	 */
	public void initView(){
		kxw_etNumber = (EditText) findViewById(getResources().getIdentifier("kxw_et_number", "id", getPackageName()));
		kxw_etPwd = (EditText) findViewById(getResources().getIdentifier("kxw_et_pwd", "id", getPackageName()));
		kxw_ivDelete = (ImageView) findViewById(getResources().getIdentifier("kxw_iv_delete", "id", getPackageName()));
		kxw_cbVisible = (CheckBox) findViewById(getResources().getIdentifier("kxw_cb_visible", "id", getPackageName()));
		kxw_ivErro = (ImageView) findViewById(getResources().getIdentifier("kxw_iv_erro", "id", getPackageName()));
		kxw_tvForget = (TextView) findViewById(getResources().getIdentifier("kxw_tv_forget", "id", getPackageName()));
		kxw_tvUdline = (TextView) findViewById(getResources().getIdentifier("kxw_tv_underline", "id", getPackageName()));
		kxw_tvErro = (TextView) findViewById(getResources().getIdentifier("kxw_tv_erro", "id", getPackageName()));
		kxw_tvPhoneLogin = (TextView) findViewById(getResources().getIdentifier("kxw_tv_phone_login", "id", getPackageName()));
		kxw_btnLogin = (Button) findViewById(getResources().getIdentifier("kxw_btn_login", "id", getPackageName()));
		kxw_btnRegister = (Button) findViewById(getResources().getIdentifier("kxw_btn_register", "id", getPackageName()));
		kxw_btnVisitor = (Button) findViewById(getResources().getIdentifier("kxw_btn_visitor", "id", getPackageName()));

	}
	/**
	 * Sends the initial device request; its parameters match the guest login call except for the
	 * URL and the helper that posts it.
	 */
	Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			//数据处理网络请求
			String codeurl = new UrlInfo().getINITPATH();
			//获取imei号
			SharedPreferences imeiPrefs = getSharedPreferences("sign", Context.MODE_PRIVATE);
			String num = imeiPrefs.getString("address", "");
			// The attach value from readFile() is sent as a field and is also part of the signed
			// string.
			String attach = readFile();

			//获取登录的全局配置值
			loginInfoPrefs = getSharedPreferences(LOGININFO, Context.MODE_PRIVATE);
			//获取SharedPreferences对象中的所有值
			savedLoginInfo = (Map<String, String>) loginInfoPrefs.getAll();
			// A key missing from loginInfo gives null: the map then holds null for that field, and
			// the concatenation below inserts the text "null".
			String gid1 = savedLoginInfo.get("gid");
			String api_key1 = savedLoginInfo.get("api_key");
			String secret_key1 = savedLoginInfo.get("secret_key");
			codeParams = new HashMap<String, String>();
			codeParams.put("num", num);
			codeParams.put("gid", gid1);
			codeParams.put("api_key", api_key1);
			codeParams.put("attach", attach);
			// The signature is md5 of (md5 of num + gid + api_key + attach) with secret_key
			// appended; for example, num "A", gid "7", api_key "k" and attach "" hash "A7k" first,
			// then md5 of that digest followed by secret_key.
			String sign = md5(md5(num + gid1 + api_key1 + attach) + secret_key1);
			codeParams.put("sign", sign);

			String number2 = getSimNumber();
			String uid1 = getPhoneId();
			codeParams.put("phone_sim", number2);//设备识别码1
			codeParams.put("phone_id", uid1);//设备识别码2
			// The device identifiers and "a" are added after signing, so they are not part of the
			// signed string.
			codeParams.put("a", "1");

			SharedPreferences phoneInfoPrefs;
			SharedPreferences.Editor editor2;
			phoneInfoPrefs = getSharedPreferences(PHONEINFORMATION, Context.MODE_PRIVATE);
			editor2 = phoneInfoPrefs.edit();
			editor2.putString("imei", num);
			editor2.putString("phone_sim", number2);
			editor2.putString("phone_id", uid1);
			editor2.commit();
			// The response is only stored in codeResult; both branches below are empty.
			codeResult = sendPOSTRequestForCode(codeurl, codeParams, "UTF-8");
			if (!codeResult.isEmpty()) {

			} else {
			}
		}
	};
	public void initListener(){
		//清除文字
		kxw_ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = kxw_etNumber.getText().toString().trim();
				// Whitespace-only text counts as empty after trim(), so such input is left in the
				// field.
				if (!TextUtils.isEmpty(number)) {
					kxw_etNumber.setText("");
				}
			}
		});

		//显示或隐藏密码
		kxw_cbVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecked shows the password as plain text and checked masks it, so the box's
				// checked state means "hidden".
				if (isChecked == false) {
					kxw_etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					kxw_etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				//切换光标到输入的最后一位
				kxw_etPwd.setSelection(kxw_etPwd.length());
			}
		});

		//打开短信验证登录界面
		kxw_tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KxwLoginActivity.this, KxwMessageCodeActivity.class);
				startActivity(intent);
			}
		});
		//打开重置密码界面
		kxw_tvForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KxwLoginActivity.this, KxwResetPwd1Activity.class);
				startActivity(intent);
			}
		});

		//登陆按钮
		kxw_btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = kxw_etNumber.getText().toString().trim();
				String pwd = kxw_etPwd.getText().toString().trim();
				// Both fields are trimmed before the check, so input made only of spaces is
				// refused the same way as an empty field.
				if (TextUtils.isEmpty(number) || TextUtils.isEmpty(pwd)) {
					showToast("用户名或密码不能为空");
				} else if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(pwd)) {
					if ((!TextUtils.isEmpty(number)) && (!TextUtils.isEmpty(pwd))) {
						//开启登录线程
						Thread networkTask = new Thread(loginRunnable);
						// Each press starts a new thread, so repeated presses send several login
						// requests.
						networkTask.start();
					}
				}
			}
		});
		//注册
		kxw_btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KxwLoginActivity.this, KxwRegisterActivity.class);
				startActivity(intent);
			}
		});
		//游客登陆
		kxw_btnVisitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//数据处理网络请求
				Thread networkTask = new Thread(visitorRunnable);
				networkTask.start();

			}
		});
	}

	/**
	 * Posts the password login; the server's "code" field equal to "1" means success, and anything
	 * else shows the server's "mes" text.
	 */
	Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			// The fields are read again here rather than passed in from the click handler, so
			// whatever they hold when the thread runs is what gets sent.
			String number = kxw_etNumber.getText().toString().trim();
			String pwd = kxw_etPwd.getText().toString().trim();
			//数据处理网络请求
			String url = urlInfo.getLOGINPATH();
			//获取imei号
			SharedPreferences imeiPrefs = getSharedPreferences("sign", Context.MODE_PRIVATE);
			// num is the device identifier that next() stored; it is an empty string if next() has
			// not run yet.
			String num = imeiPrefs.getString("address", "");

			//获取登录的全局配置值
			loginInfoPrefs = getSharedPreferences(LOGININFO, Context.MODE_PRIVATE);
			//获取SharedPreferences对象中的所有值
			loginSavedInfo = (Map<String, String>) loginInfoPrefs.getAll();
			String gid2 = loginSavedInfo.get("gid");
			String api_key2 = loginSavedInfo.get("api_key");
			String secret_key2 = loginSavedInfo.get("secret_key");

			loginParams = new HashMap<String, String>();
			loginParams.put("loginName", number);
			loginParams.put("password", pwd);
			loginParams.put("num", num);
			loginParams.put("gid", gid2);
			loginParams.put("api_key", api_key2);
			// Same double-md5 scheme as the init call, but over loginName + password + num + gid +
			// api_key, with no attach value.
			String sign = md5(md5(number + pwd + num + gid2 + api_key2) + secret_key2);
			loginParams.put("sign", sign);

			String number2 = getSimNumber();
			String uid1 = getPhoneId();
			loginParams.put("phone_sim", number2);//设备识别码1
			loginParams.put("phone_id", uid1);//设备识别码2
			loginParams.put("a", "1");
			// Only this call uses sendPOSTRequestForKey2; the result is read by key (code,
			// loginName, uid, key, scode, server, mes).
			loginResult = sendPOSTRequestForKey2(url, loginParams, "UTF-8");
			if ("1".equals(loginResult.get("code"))) {

				//保存登录用户名
				String loginName = loginResult.get("loginName");
				loginNamePrefs = getSharedPreferences(LOGINNAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = loginNamePrefs.edit();
				editor.putString("loginName", loginName);
				editor.commit();

				//保存用户唯一标识
				String uid3 = loginResult.get("uid");
				// The uid goes to the uidInfo file, and loginInfoPrefs now refers to that file.
				loginInfoPrefs = getSharedPreferences(UIDINFO, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = loginInfoPrefs.edit();
				editor1.putString("uid", uid3);
				editor1.commit();

				// The UserInfo is filled with the gid from the request and the server's loginName,
				// uid and key before addUser stores it.
				String key3 = loginResult.get("key");
				userInfo.setGid(gid2);
				userInfo.setLoginName(loginName);
				userInfo.setUid(uid3);
				userInfo.setKey(key3);
				addUser(KxwLoginActivity.this, userInfo);

				//保存登录判断标识
				judgeInfoPrefs = getSharedPreferences(JUDGEINFO, Context.MODE_PRIVATE);
				// judge "2" is written only on a successful password login; the guest path below
				// does not write it.
				SharedPreferences.Editor editor2 = judgeInfoPrefs.edit();
				editor2.putString("judge", "2");
				editor2.commit();

				//获取当前时间
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and sent in
				// the sdk extra.
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间
				String time = formatter.format(curDate);

				String scode = loginResult.get("scode");

				//组装广播
				Intent intent = new Intent("zwq");
				// setPackage limits the ordered broadcast to receivers in this app.
				intent.setPackage(getPackageName());
				intent.putExtra("uid", "");
				intent.putExtra("scode", scode);
				intent.putExtra("server", loginResult.get("server"));
				// Joins a leading "0", scode, loginName, time, num and "login" with a fixed
				// separator literal; receivers must split on the same literal.
				intent.putExtra("sdk", "0???" + scode + "???" + loginName + "???" + time + "???" + num + "???" + "login");
				sendOrderedBroadcast(intent, null);
				// The "shut" broadcast has no package restriction, and this activity's own
				// receiver does not listen for that action.
				Intent intent2 = new Intent("shut");
				sendBroadcast(intent2, null);
				finish();
			} else {
				showToast(loginResult.get("mes"));
			}
		}
	};
	/**
	 * Guest login: any non-empty response counts as success, because no code field is checked, and
	 * the new account's details are handed to KxwVisitorLoginActivity.
	 */
	Runnable visitorRunnable = new Runnable() {
		@Override
		public void run() {
			//数据处理网络请求
			String url = urlInfo.getVISITORLOGINPATH();
			//获取imei号
			SharedPreferences imeiPrefs = getSharedPreferences("sign", Context.MODE_PRIVATE);
			String num = imeiPrefs.getString("address", "");
			String attach = readFile();

			//获取登录的全局配置值
			loginInfoPrefs = getSharedPreferences(LOGININFO, Context.MODE_PRIVATE);
			//获取SharedPreferences对象中的所有值
			savedLoginInfo = (Map<String, String>) loginInfoPrefs.getAll();
			String gid4 = savedLoginInfo.get("gid");
			String api_key4 = savedLoginInfo.get("api_key");
			String secret_key4 = savedLoginInfo.get("secret_key");

			visitorParams = new HashMap<String, String>();
			visitorParams.put("num", num);
			visitorParams.put("gid", gid4);
			visitorParams.put("api_key", api_key4);
			visitorParams.put("attach", attach);

			// Signed the same way as the init request, with attach included.
			String sign = md5(md5(num + gid4 + api_key4 + attach) + secret_key4);
			visitorParams.put("sign", sign);

			String number2 = getSimNumber();
			String uid1 = getPhoneId();
			visitorParams.put("phone_sim", number2);//设备识别码1
			visitorParams.put("phone_id", uid1);//设备识别码2
			visitorParams.put("a", "1");

			visitorResult = sendPOSTRequest(url, visitorParams, "UTF-8");
			// An empty map means failure; if the map has content but lacks keys, the null values
			// below are stored and passed on.
			if (!visitorResult.isEmpty()) {
				//保存登录用户名
				String loginName = visitorResult.get("loginName");
				loginNamePrefs = getSharedPreferences(LOGINNAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = loginNamePrefs.edit();
				editor2.putString("loginName", loginName);
				editor2.commit();

				String password = visitorResult.get("password");
				String uid = visitorResult.get("uid");
				String key = visitorResult.get("key");
				String scode = visitorResult.get("scode");

				//保存用户唯一标识//写入sp
				loginInfoPrefs = getSharedPreferences(UIDINFO, Context.MODE_PRIVATE);
				// As in password login, the uid is written to the uidInfo file and loginInfoPrefs
				// is left pointing at it.
				SharedPreferences.Editor editor = loginInfoPrefs.edit();
				editor.putString("uid", uid);
				editor.commit();

				userInfo.setGid(gid4);
				userInfo.setLoginName(loginName);
				userInfo.setUid(uid);
				userInfo.setKey(key);
				addUser(KxwLoginActivity.this, userInfo);

				// The generated password, scode and device id are passed as extras, and this
				// screen then closes.
				Intent intent = new Intent(KxwLoginActivity.this, KxwVisitorLoginActivity.class);
				intent.putExtra("loginName", loginName);
				intent.putExtra("password", password);
				intent.putExtra("uid", uid);
				intent.putExtra("scode", scode);
				intent.putExtra("imei", num);
				intent.putExtra("server", visitorResult.get("server"));
				startActivity(intent);
				finish();
			} else {
				showToast("游客登录失败，请重试！");
			}
		}
	};
	/**
	 * Returns a device identifier in order of preference: the IMEI from TelephonyManager, then
	 * ANDROID_ID, then the first line of the Wi-Fi interface's address file.
	 */
	public String getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId requires READ_PHONE_STATE, which is why the permission steps come before
		// next() calls this method.
		String szImei = tm.getDeviceId();
		if (szImei == null) {
			String m_szAndroidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (m_szAndroidID == null) {
				String mac = "";
				String str = "";

				// 没有IMEI和ANDROID_ID时，取手机的MAC地址（WiFi）
				try {
					// Runs a shell command and reads its output; if the command fails with an
					// IOException, mac stays "".
					Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
					InputStreamReader ir = new InputStreamReader(pp.getInputStream());
					LineNumberReader input = new LineNumberReader(ir);

					// str starts as "", so the first pass always reads a line; a non-null line is
					// trimmed and ends the loop, and null ends it on the next pass, so at most one
					// line is used.
					while (true) {
						if (null == str) {
							break;
						}
						str = input.readLine();
						if (str != null) {
							mac = str.trim();// 去空格
							break;
						}
					}
					input.close();
					pp.destroy();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// mac is never null at this point, so "" comes back only when the read failed or
				// returned no line.
				return mac == null? "" : mac;
			} else {
				return m_szAndroidID;
			}
		}
		return szImei;
	}

	/**
	 * Created in onCreate and used by onDestroy; if onCreate does not reach the registration,
	 * onDestroy has no registration to remove.
	 */
	private MyFinishReceiver mFinishReceiver;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishReceiver);
	}

	/**
	 * Closes this screen on either the "finish" or the "close" action; other screens send these to
	 * close the login screen.
	 */
	class MyFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish".equals(intent.getAction())) {
				finish();
			}
			if ("close".equals(intent.getAction())) {
				finish();
			}
		}
	}

}

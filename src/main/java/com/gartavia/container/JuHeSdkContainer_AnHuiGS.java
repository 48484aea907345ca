/*
 * Adapts one channel SDK to the IContainer interface that the aggregate SDK calls. doChannelInit
 * must run first, because it stores the activity and reads the orientation and three channel keys
 * from XML config. Login launches the channel's starter activity with those keys and parks the
 * callback in the static lcb, which PlatformLoginReceiver invokes when the channel broadcasts its
 * result. doChannelSubmitGameData stores the role data that later pay and app-exit calls read.
 * Each of those three calls builds a report from the "log" SharedPreferences written by the
 * receiver, plus a user/scode/device/time line, and passes it to the channel's getRoleInfo.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melraria.zwq.kxwansdk.activity.KxwAccountInfoActivity;
import com.melraria.zwq.kxwansdk.activity.KxwGetRoleInfoActivity;
import com.melraria.zwq.kxwansdk.activity.KxwLoginOutActivity;
import com.melraria.zwq.kxwansdk.activity.NotificationStarterActivity;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class JuHeSdkContainer_AnHuiGS implements IContainer {

	/**
	 * Static so PlatformLoginReceiver, a separately created broadcast receiver, can reach the
	 * login callback; each doChannelLogin call replaces it.
	 */
	public static OnChannelLoginCallback lcb;
	public static OnPayCallBack pcb;
	private Activity activity;
	private boolean isLandScape = false;
	private String gid_AnHuiGS;
	private String api_key_AnHuiGS;
	private String secret_key_AnHuiGS;
	/**
	 * Last role data passed to doChannelSubmitGameData; pay reads it directly, while app exit
	 * reports it only when it is non-null.
	 */
	private JuHeGameData gameData;
	
	private String accesstokenString  ;
	private String userid_AnHuiGS ;
	public String getChannelSdkVersion() {
	
		return "1.1.0";
	}

	public void doChannelInit(Activity activity,OnInitCallBack icb) {
		this.activity=activity;
		Log.d("kxd", "do AnHuiGS init");
		// 获取横竖屏
		String _LandScape = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance()
				.getCurrentActivity(), "juhe_config.xml",
				"JuHe_Landscape");
		// Only the exact string "false" selects portrait; any other value, such as "False",
		// selects landscape.
		if (_LandScape.equals("false")) {
			isLandScape = false;
		} else {
			isLandScape = true;
		}

		// 读取渠道配置
		gid_AnHuiGS=JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance()
				.getCurrentActivity(), "channel_config.xml",
				"Channel_AnHuiGS_GID");
		api_key_AnHuiGS=JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance()
				.getCurrentActivity(), "channel_config.xml",
				"Channel_AnHuiGS_API_KEY");
		secret_key_AnHuiGS=JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance()
				.getCurrentActivity(), "channel_config.xml",
				"Channel_AnHuiGS_SECRET_KEY");
		// Success is reported synchronously with a null payload, without waiting on the channel or
		// checking the values just read.
		icb.onInitSuccess(null);
	}

	public void doChannelLogin(OnChannelLoginCallback lcb) {
		Log.d("kxd", "do AnHuiGS login");
		// 渠道登陆逻辑,结果由PlatformLoginReceiver回调lcb
		JuHeSdkContainer_AnHuiGS.lcb = lcb;
		// The callback is stored before the activity starts so the receiver can find it as soon as
		// the channel answers; activity comes from doChannelInit, so init must have run first.
		Intent intent = new Intent(activity,NotificationStarterActivity.class);
		intent.putExtra("gid", gid_AnHuiGS);
		intent.putExtra("api_key", api_key_AnHuiGS);
		intent.putExtra("secret_key", secret_key_AnHuiGS);
		activity.startActivity(intent);
	}

	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
		
	}

	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("kxd", "do AnHuiGS logout");
		// 渠道登出逻辑
		KxwLoginOutActivity loginOut = new KxwLoginOutActivity();
		loginOut.loginOut(activity);
		// Success is reported as soon as the channel's loginOut call returns; no channel result is
		// awaited.
		logoutcb.onLogoutSuccess("channel AnHuiGSsdk logout");
		
	}

	public void doChannelShowGameCenter() {
		
	}

	public void doChannelShowFloat() {
		Log.d("kxd", "do AnHuiGS ShowFloat");
		
	}

	public void doChannelHideFloat() {
		Log.d("kxd", "do AnHuiGS HideFloat");
		
	}

	public void doChannelPay(JuHePayInfo payInfo,OnPayCallBack pcb) {
		JuHeSdkContainer_AnHuiGS.pcb = pcb;
		Log.d("kxd", "do AnHuiGS Pay");
		// 渠道支付逻辑

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// Device identifier: IMEI, else ANDROID_ID, else the wlan0 MAC address, else an empty
		// string.
		String phoneInfo = getPhoneInfo();
	
		SharedPreferences logPrefs = activity.getSharedPreferences("log", activity.MODE_PRIVATE);	
		// getAll returns every entry; the keys read below are written by PlatformLoginReceiver,
		// and each is null until the first login broadcast arrives.
		Map<String, String> logMap = (Map<String, String>) logPrefs.getAll();
		String send =logMap.get("server");
		String requ = logMap.get("sdk");
		String back = logMap.get("receive");
	
		// Four fields joined with "???": channel user id, scode from the last login broadcast,
		// device id, and local time as yyyy-MM-dd HH:mm:ss; for example, user "u1" and scode "s1"
		// give "u1???s1???<device>???<time>".
		String senda=JuHeUserInfo.getInstance().getChannel_userid()+"???"+PlatformLoginReceiver.scode+"???"+phoneInfo+"???"+format.format(curDate);

		KxwGetRoleInfoActivity roleInfoActivity = new KxwGetRoleInfoActivity();
		
		// Role info is reported to the channel before the payment screen opens, using the role
		// stored by the last submit call.
		roleInfoActivity.getRoleInfo(activity, gameData.getRoleName(), gameData.getRoleLevel(), gameData.getServerId(), gameData.getServerName(),send,requ,back,senda);
		
		Intent intent = new Intent(activity, KxwAccountInfoActivity.class);
		// The game name is the host app's "app_name" string resource, looked up by name at
		// runtime.
		intent.putExtra("gameName", activity.getResources().getString(activity.getResources().getIdentifier("app_name", "string", activity.getPackageName())));
		intent.putExtra("orderOn", payInfo.getJuHeOrderId());
		intent.putExtra("body", payInfo.getProductName());
		intent.putExtra("roleId", gameData.getRoleId());
		intent.putExtra("serverName", gameData.getServerName());
		intent.putExtra("serverId", gameData.getServerId());
		intent.putExtra("roleName", gameData.getRoleName());
		intent.putExtra("roleLevel", gameData.getRoleLevel());
		intent.putExtra("amount", payInfo.getProductPrice());
		// Quantity is fixed at one; amount is the product price exactly as payInfo holds it.
		intent.putExtra("goodsNum", "1");
		intent.putExtra("attach", payInfo.getJuHeOrderId());
		
		activity.startActivity(intent);

	}

	public void doChannelSubmitGameData(JuHeGameData gameData,String dataType) {
		Log.d("kxd", "do AnHuiGS SubmitGameData "+dataType);
		// 渠道提交游戏角色数据逻辑
		this.gameData = gameData;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String phoneInfo = getPhoneInfo();
		
		SharedPreferences logPrefs = activity.getSharedPreferences("log", activity.MODE_PRIVATE);	
		Map<String, String> logMap = (Map<String, String>) logPrefs.getAll();
		String send =logMap.get("server");
		String requ = logMap.get("sdk");
		String back = logMap.get("receive");
		// 格式: 渠道用户ID???scode???设备号???时间
		String senda=JuHeUserInfo.getInstance().getChannel_userid()+"???"+PlatformLoginReceiver.scode+"???"+phoneInfo+"???"+format.format(curDate);
		
		KxwGetRoleInfoActivity roleInfoActivity = new KxwGetRoleInfoActivity();
		
		Log.d("kxd", "getRoleName = "+gameData.getRoleName());
		Log.d("kxd", "getRoleLevel = "+gameData.getRoleLevel());
		Log.d("kxd", "getServerId = "+gameData.getServerId());
		Log.d("kxd", "getServerName = "+gameData.getServerName());
		Log.d("kxd", "server = "+send);
		Log.d("kxd", "sdk = "+requ);
		Log.d("kxd", "receive = "+back);
		Log.d("kxd", "send = "+senda);
		
		// The report is sent for every dataType, before the branch below.
		roleInfoActivity.getRoleInfo(activity, gameData.getRoleName(), gameData.getRoleLevel(), gameData.getServerId(), gameData.getServerName(),send,requ,back,senda);
		
		// Every branch is empty, so the outcome does not depend on dataType.
		if (dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
			
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
			
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			
		} else {

		}
	}


	public String getPhoneInfo() {
		
		   TelephonyManager tm = (TelephonyManager) activity.getSystemService(activity.getApplicationContext().TELEPHONY_SERVICE);

		    //需要要权限:READ_PHONE_STATE

		       String imei = null;
		       try {
		           // getDeviceId needs READ_PHONE_STATE; without it the SecurityException is
		           // caught, imei stays null, and the fallbacks below run.
		           imei = tm.getDeviceId();
		       } catch (SecurityException e) {
		           e.printStackTrace();
		       }

		            if (imei == null) {

		              // The first fallback is the per-device ANDROID_ID setting.
		              imei= Settings.Secure.getString(activity.getContentResolver(),

		                      Settings.Secure.ANDROID_ID);

		                if(imei == null){

		                         imei = getLocalMacAddress();
		                              // The empty string as a last resort keeps the result
		                              // non-null, so report strings never contain the text "null"
		                              // for the device field.
		                              if (imei==null) 	{ imei ="";}              

		  }

		         }
		      return imei;
		   }

		  /**
		   * Runs cat in a child process and returns the first output line, trimmed; returns null
		   * if there is no output or an IOException occurs.
		   */
		  private String getLocalMacAddress() {

		        String mac = null;
		        String str = "";

		        try {
		            // 通过cat命令读取wlan0的mac地址
		            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
		            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
		            LineNumberReader input = new LineNumberReader(ir);
		            // Reads until the first non-null line and then breaks; at end of stream
		            // readLine returns null, so the loop ends with mac still null.
		            while (str != null) {
		                str = input.readLine();
		                if (str != null) {
		                    mac = str.trim();
		                    break;
		                }
		            }
		            input.close();
		            pp.destroy();
		        } 
		          catch (IOException e1) {
		            e1.printStackTrace();
		        } 

		        return mac;
		    }

	public void onNewIntent(Intent intent) {
		
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		
	}

	public void doChannelShowFloat(Activity activity) {
		
	}

	public void onDestroy(Activity activity) {
		
	}

	public void onPause(Activity activity) {
		
	}

	public void onResume(Activity activity) {
		
	}

	public void onRestart(Activity activity) {
		
	}

	public void onStart(Activity activity) {
		
	}

	public void onStop(Activity activity) {
	
	}

	public void onBackPressed(Activity activity) {
		
	}

	@Override
	public void doChannelAppExit(OnAppExitCallBack exit) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String phoneInfo = getPhoneInfo();
		SharedPreferences logPrefs = activity.getSharedPreferences("log", activity.MODE_PRIVATE);	
		Map<String, String> logMap = (Map<String, String>) logPrefs.getAll();
		String send =logMap.get("server");
		String requ = logMap.get("sdk");
		String back = logMap.get("receive");
		String senda=JuHeUserInfo.getInstance().getChannel_userid()+"???"+PlatformLoginReceiver.scode+"???"+phoneInfo+"???"+format.format(curDate);
		KxwGetRoleInfoActivity roleInfoActivity = new KxwGetRoleInfoActivity();
		// Role info is sent only if doChannelSubmitGameData ran earlier.
		if(gameData!=null){
			roleInfoActivity.getRoleInfo(activity, gameData.getRoleName(), gameData.getRoleLevel(), gameData.getServerId(), gameData.getServerName(),send,requ,back,senda);
		}
		
		// The exit callback fires right after the report; no channel exit dialog is shown.
		exit.GameExit();
		
	}

	@Override
	public void doChannelShiMing(int flag, OnShiMingCallBack smcb) {
		
		
	}
	
}

/*
 * Handles the channel's login broadcast. It stores uid and scode in static fields that
 * JuHeSdkContainer_AnHuiGS embeds in its reports, and reports login success through that
 * container's static callback. It then records server, sdk and a receive line in the "log"
 * SharedPreferences. doChannelLogin must have run first so that lcb is set.
 */
package com.gartavia.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.gartavia.utils.ChannelUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

// 接收渠道登录结果的广播
public class PlatformLoginReceiver extends BroadcastReceiver {
	/**
	 * Static and overwritten on each broadcast, so they always hold the values from the most
	 * recent login result.
	 */
	public static String   uid  ;
	public static String   scode;

	@Override
	public void onReceive(Context context, Intent intent) {
		  uid = intent.getStringExtra("uid");
		 scode = intent.getStringExtra("scode");
		 String server = intent.getStringExtra("server");
		 String sdk = intent.getStringExtra("sdk");
		 // Both extras are dereferenced here, so the broadcast must carry uid and scode; empty
		 // values are accepted but not logged.
		 if(!uid.equals(""))
		 Log.i("okwan","uid = "+uid);
		 if(!scode.equals(""))
		 Log.i("okwan","scode received");
		 ChannelUserInfo userInfo = new ChannelUserInfo();
         // The token carries scode, and username repeats uid; the device id is a fixed label.
         userInfo.setChannel_deviceid("OKWansdk");
         userInfo.setChannel_token(scode);
         userInfo.setChannel_userid(uid);
         userInfo.setChannel_username(uid);     
         // Login success is delivered before the log entries are written below.
         JuHeSdkContainer_AnHuiGS.lcb.onLoginSuccess(userInfo);
		
    		SharedPreferences sharedPreferences = context.getSharedPreferences("log", context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = sharedPreferences.edit();
        	
        	editor.putString("server", server);
        	editor.putString("sdk", sdk);
        	
        	   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             Date curDate = new Date(System.currentTimeMillis());
        	String s = "";
        	
	        // An empty uid is recorded as "0"; for example, uid "" and scode "s1" give "0???s1???"
	        // followed by the time.
	        if("".equals(uid))
	         {
	        	s="0"+"???"+scode+"???"+ format.format(curDate);
	         }
	        	 else
	        	s=uid+"???"+scode+"???"+format.format(curDate);
        	
        	editor.putString("receive",s);
        	// commit writes synchronously, so the entries are on disk before onReceive returns.
        	editor.commit();

	}

}

/*
 * Receives FusionSDK callbacks and shows them as short toasts on the stored activity. Failures and
 * extension results go through showErrTip, which also logs through MkLog. A successful logout
 * immediately starts a new login through FusionSDKUtils, and a successful exit ends the process.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.widget.Toast;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * Demo 监听渠道相关的回调
 */
public class SDKDemoListener implements FusionSDKListener {

	private Activity _activity = null;
	
	public SDKDemoListener(Activity activity){
		
		_activity = activity;
	}

	@Override
	public void onInitSuccess(String msg) {

		showTip("调用init函数成功,msg:" + msg);
	}

	@Override
	public void onInitFailed(int type, int errCode, String errMsg) {

		showErrTip("(>_<)调用Init函数失败", type, errCode, errMsg);
	}

	@Override
	public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {

		// loginUserInfo is dereferenced, so the SDK must pass a non-null object.
		showTip("调用login函数成功,platformName=" + platformName + "\r\n" +",LoginUserInfo="+loginUserInfo.toString());
	}

	@Override
	public void onLoginFailed(String platformName, int type, int errCode, String errMsg) {

		showErrTip("(>_<)调用login函数失败,platformName=" + platformName, type, errCode, errMsg);
	}

	@Override
	public void onLogoutSuccess() {

		showTip("调用Logout函数成功，接下来调用login函数");
		
		//退出成功后马上重新进行登录
		try{
			// Re-login goes through FusionSDKUtils and its stored activity, not the activity held
			// here.
			FusionSDKUtils.login();
		}catch(Exception ex){
			showErrTip("onLogoutSuccess失败", 1, -1, ex.getMessage());
		}
		
	}

	@Override
	public void onLogoutFailed(int type, int errCode, String errMsg) {

		showErrTip("(>_<)调用Logout函数失败", type, errCode, errMsg);
	}

	@Override
	public void onPaySuccess() {

		showTip("调用充值成功");
	}

	@Override
	public void onPayFailed(int type, int errCode, String errMsg) {

		showErrTip("(>_<)调用充值失败", type, errCode, errMsg);
	}

	@Override
	public void onExitSuccess() {

		showTip("调用Exit函数成功");
		// The process ends right after the toast is queued.
		System.exit(0);
	}


	@Override
	public void onCallExtMethodResult(String methodName, boolean state, String result) {

		String tip = "onCallExtMethodResult：methodName="+methodName+",msg="+state+",result="+result;
		// Extension results use the error path, so they are also written to the log.
		showErrTip(tip);
	}

	@Override
	public void onExtendResult(int type, String msg) {

		String tip = "ExtendResult：type="+type+",msg="+msg;
		showErrTip(tip);
	}

	//////////////////////////////////////////////////private
	private void showTip(String tip) {

		Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
		
	}

	private void showErrTip(String startTip, int type, int errCode, String errMsg) {

		// type is turned into text with FusionErrType.getErrorDesc before being joined with the
		// code and message.
		String tip = startTip + "："+"type=" + FusionErrType.getErrorDesc(type)
				+ ",errCode=" + errCode + ",errMsg=" + errMsg;
		showErrTip(tip);
	}
	
	private void showErrTip(String tip){
		MkLog.e(tip);
		// The toast is skipped when there is no activity or it is finishing, and a failure to show
		// it is logged rather than thrown; showTip has no such check.
		if(_activity!=null && !_activity.isFinishing()){
			
			try{
				Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
			}catch(Exception ex){
				MkLog.e(ex.getMessage(), ex);
			}
			
		}

	}


}

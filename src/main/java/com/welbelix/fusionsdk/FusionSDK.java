/*
 * Single entry point of the fusion SDK. It loads the SDK configuration, creates a channel adapter
 * and then forwards each game call to that adapter. init must succeed first, because every
 * adapter-backed method checks the inherited adapter field and does nothing, or returns false or
 * null, while that field is null. Channel work is wrapped in a runnable and posted to the
 * activity's UI thread, so results arrive later through the listener saved during init. Most
 * methods catch and log exceptions, and some also show a toast when error tips are enabled.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.fusionsdk.adapter.AdapterFactory;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionSDK;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.EventStatUtil;
import com.welbelix.fusionsdk.util.TrackingUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

/**
 * 对外接口的FusionSDK,主要作用是封装对外接口.<br>
 * @see FusionActivitySDK , IFusionSDK
 */
public class FusionSDK extends FusionActivitySDK implements IFusionSDK {
	
	/**
	 * Created when the class loads, so getInstance hands back this same object.
	 */
	private static FusionSDK instance = new FusionSDK();

	/**
	 * Fixed version string of this SDK layer, independent of whichever channel adapter is created.
	 */
	public static String getVersion() {
		return "1.4.3";
	}

	private FusionSDK() {
	}

	public static FusionSDK getInstance() {
		if (null == instance) {
			instance = new FusionSDK();
		}

		return instance;
	}

	private static void showToast(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void init(Activity activity, FsInitParams initParams, FusionSDKListener usListener) {
		MkLog.i("FusionSDK init");
		// Loading the config from the activity gates everything else. Without it, the listener
		// gets one failure and init stops before crash reporting or the adapter are set up.
		boolean isInited = FusionConfigParamsHelper.getInstance().setFusionConfig(activity);
		if (!isInited) {
			String tipmsg = "找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!";
			showToast(activity, tipmsg);
			notifyInitFailed(usListener, tipmsg);
		}
		
		if(!isInited){
			return;
		}
		// Crash reporting uses the bugly_app_id config value, and its debug mode follows the SDK's
		// debug setting.
		CrashReport.initCrashReport(activity.getApplicationContext(),
				FusionConfigParamsHelper.getInstance().getSDKParam("bugly_app_id"), MkUtil.getFusionSDKIsDebug());
        
		// A null adapter means no channel could be built. The method then returns early and leaves
		// adapter null, so later calls are ignored.
		adapter = AdapterFactory.create(activity);
		if (null == adapter) {
			MkLog.e("初始化SDK适配器失败");
			showToast(activity, "初始化SDK适配器失败");
			notifyInitFailed(usListener, "初始化SDK适配器失败");
			return;
		}
		try {
			// Init params and the listener are stored in the shared save helper before the init
			// runnable is posted.
			UsLocalSaveHelper.getInstance().setUsInitParams(initParams);
			UsLocalSaveHelper.getInstance().setUsListener(usListener);

			String appkey = FusionConfigParamsHelper.getInstance()
					.getSDKParam("mk_trackingio_appkey");
			String channelid = FusionConfigParamsHelper.getInstance()
					.getSDKParam("mk_trackingio_channelid");
			// Tracking starts only when an app key is configured. An empty channel id falls back
			// to the SDK name, so a config that holds only the key still reports under a channel.
			if(TextUtils.isEmpty(appkey)){
				MkLog.d("AppKey为空 不进行热云SDK初始化 ");
			} else {
				if (TextUtils.isEmpty(channelid)) {
					channelid = FusionConfigParamsHelper.getInstance().getSDKName();
				}
				TrackingUtil.init(activity, appkey,
						channelid);
			}

			if (MkUtil.getIsFirstOpenAppTag(activity)) {
				EventStatUtil.getInstance().onFirstOpen(activity);
			}
			UsLocalSaveHelper.getInstance().setCurrentLanguage(
					MkUtil.getSettingsLanguage(activity));

			// Orientation is compared only with exact landscape, so sensor or reverse landscape is
			// passed to the adapter as not landscape.
			adapter.onCreate(activity);
			adapter.setAppActivity(activity);
			adapter.setIsLandScape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// The channel's own init runs later on the UI thread; no success is reported from this
			// method.
			activity.runOnUiThread(new InitSDKRunnable(this, activity));

		} catch (Exception e) {
			// Any failure in the steps above reaches the listener with the exception message,
			// using the same type 1 and code 21001 as a missing config.
			MkLog.e("fusioninit exception=" + e.getMessage(), e);
			showToast(activity, "初始化聚合SDK失败");
			notifyInitFailed(usListener, e.getMessage());
		}
	}
	
	/**
	 * With a null listener, an init failure is only logged and toasted by the caller.
	 */
	private static void notifyInitFailed(FusionSDKListener usListener, String msg){
		if (usListener != null) {
			usListener.onInitFailed(1, 21001, msg);
		}
	}

	@Override
	public void login(Activity activity) {
		MkLog.i("FusionSDK login");
		try {
			if (adapter != null) {
				// The activity is handed to the adapter at once, before the login runnable runs,
				// and the login event is recorded whether or not the channel login later succeeds.
				adapter.setAppActivity(activity);
				String sdkName = FusionConfigParamsHelper.getInstance()
						.getSDKName();
				activity.runOnUiThread(new LoginRunnable(this, activity, sdkName));
				EventStatUtil.getInstance().onLogin(activity);
			}
		} catch (Exception e) {
			MkLog.e("fusionlogin exception=" + e.getMessage(), e);
			if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
				showToast(activity, "登录聚合SDK失败，" + e.getMessage());
			}
		}
	}

	@Override
	public void logout(Activity activity) {
		MkLog.i("FusionSDK logout");
		try {
			if (adapter != null) {
				activity.runOnUiThread(new LogoutRunnable(this, activity));
			}
		} catch (Exception e) {
			MkLog.e("fusionlogout exception=" + e.getMessage(), e);
			if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
				showToast(activity, "切换聚合SDK账号失败，" + e.getMessage());
			}
		}
	}

	@Override
	public void pay(Activity activity, FsPayParams payParams) {
		MkLog.i("FusionSDK pay");
		try {
			if (adapter != null) {
				// Pay params are saved first, then posted together with the role info currently
				// held by the save helper.
				UsLocalSaveHelper.getInstance().setUsPayParams(payParams);
				String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
				GameRoleInfo role = UsLocalSaveHelper.getInstance()
						.getUsGameRoleInfo();
				activity.runOnUiThread(new PayRunnable(this,
						activity, sdkName, payParams, role));
			}
		} catch (Exception e) {
			MkLog.e("fusionpay exception=" + e.getMessage(), e);
			if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
				showToast(activity, "充值聚合SDK失败，" + e.getMessage());
			}
		}
	}
	
	@Override
	public void exit(Activity activity) {
		MkLog.i("FusionSDK exit");
		try {
			if (adapter != null) {
				activity.runOnUiThread(new ExitRunnable(this, activity));
			}
		} catch (Exception e) {
			MkLog.e("fusionexit exception=" + e.getMessage(), e);
			if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
				showToast(activity, "聚合SDK退出游戏失败，" + e.getMessage());
			}
		}
	}
	
	@Override
	public void setIsLandScape(boolean isLandScape){
		if(adapter != null){
			adapter.setIsLandScape(isLandScape);
		}
	}
	
	@Override
	public boolean isShowExitDialog(){
		// Returns false before init instead of throwing, so callers can query it at any time.
		return adapter != null ? adapter.isShowExitDialog() : false;
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		return adapter != null ? adapter.isSupportMethod(methodName) : false;
	}
	
	@Override
	public String getSdkName() {
		return adapter != null ? adapter.getSdkName() : null;
	}
	
	public String getFsConfig(String key) {
		return FusionConfigParamsHelper.getInstance().getSDKParam(key);
	}
	
	@Override
	public void callExtMethod(Activity activity, String functionName,
			String jsonParams) {
		MkLog.i("FusionSDK callExtMethod");
		try {
			// In debug mode the tip appears before the call is even posted, so it reports the
			// request rather than the channel's result.
			if(MkUtil.getFusionSDKIsDebug()){
				MkUtil.showTip(activity, "调用扩展方法=" + functionName +", 成功");
			}
			
			if (adapter != null) {
				activity.runOnUiThread(new CallExtMethodRunnable(this, activity, functionName, jsonParams));
			}
		} catch (Exception e) {
			MkLog.e("fusion ExtMethod exception=" + e.getMessage(), e);
		}
	}
	
	@Override
	public String getExtrasConfig(String key) {
		return adapter != null ? adapter.getExtrasConfig(key) : null;
	}
	
	@Override
	public void submitGameData(Activity activity, String roleJson, String filter) {
		MkLog.i("FusionSDK submitGameData");
		try {
			if(adapter != null){
				activity.runOnUiThread(new SubmitGameDataRunnable(this, roleJson, filter, activity));
			}
		} catch (Exception e) {
			MkLog.e("fusionsub exception=" + e.getMessage(), e);
		}
	}
	
	@Override
	public void showFloatView(Activity activity, boolean isShow) {
		MkLog.i("FusionSDK showFloatView");
		try{
			if(adapter != null){
				activity.runOnUiThread(new ShowFloatViewRunnable(this, activity, isShow));
			}
		}catch(Exception e){
			MkLog.e("fusion showfloatview exception=" + e.getMessage(), e);
			if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
				showToast(activity, "显示聚合SDK悬浮框失败，" + e.getMessage());
			}
		}
	}
	
	@Override
	public void reportExceptionData(Activity activity, String crashType, String prompt, String detailStr){
		MkLog.i("FusionSDK reportExceptionData");
		try{
			// Goes straight to the crash reporter without the adapter, so it does not depend on
			// adapter creation having succeeded.
			InnerApi.postU3dCrashAsync(crashType, prompt, detailStr);
		}catch(Exception e){
			MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
		}
	}
	
	@Override
	public void reportExceptionUserData(Activity activity, String key, String value){
		MkLog.i("FusionSDK reportExceptionUserData");
		try {
			CrashReport.putUserData(activity, key, value);
		} catch (Exception e) {
			MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
		}
	}
	
	
	/**
	 * SendBi already deprecated
	 */
	@Override
	@Deprecated
	public void sendBiData(Activity activity, String dataname, String json) {
		MkLog.i("FusionSDK sendBiData");
		try {
			if(adapter != null){
				// The posted runnable receives none of dataname or json.
				activity.runOnUiThread(new SendBiDataRunnable(this));
			}
		} catch (Exception e) {
			MkLog.e("fusionsendbidata exception=" + e.getMessage(), e);
		}
	}

	@Override
	public boolean isShowUserCenter() {
		return adapter != null ? adapter.isShowUserCenter() : false;
	}

	@Override
	public void showUserCenter(Activity activity, boolean isShow) {
		// There is no try block here, so an exception raised while posting reaches the caller.
		if(adapter != null){
			activity.runOnUiThread(new ShowUserCenterRunnable(this, activity, isShow));
		}
	}
	
	@Override
	public ChannelUserInfo getChannelUserInfo() {
		return adapter != null ? adapter.getChannelUserInfo() : null;
	}

	@Override
	public boolean isShowLogoutButton() {
		return adapter != null ? adapter.isShowLogoutButton() : false;
	}

}

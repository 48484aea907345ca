/*
 * Static facade over FusionSDK for a game engine. initCreate stores the activity that most calls
 * use; initSDK registers an SDKDemoListener to receive results. Login, logout, pay, exit, data
 * submission and the float menu are forwarded to the FusionSDK singleton. Entry points that parse
 * JSON or call the SDK mostly catch Exception and log it through MkLog, so failures do not reach
 * the caller. isSupportMethod, callFunction and getExtrasConfig return fixed values.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import org.json.JSONObject;

/**
 * 渠道SDK接入 统一 工具类
 */
public class FusionSDKUtils {

	/**
	 * Cached by getChannel after the first successful lookup.
	 */
	private static String channelTag = null;
	private static int fusionGameID = 0;

	/**
	 * 得到渠道标示
	 * 
	 * @param context 上下文
	 * @return 渠道标示
	 */
	public static String getChannel(Context context) {

		// The cache counts as filled only when both values are set; a game id of 0 from config
		// causes a re-read on every call. For example, tag "abc" and id 12 return "abc 12".
		if (FusionSDKUtils.channelTag != null && FusionSDKUtils.fusionGameID != 0) {
			return FusionSDKUtils.channelTag + " " + fusionGameID;
		} else {
			FusionSDKUtils.channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
			fusionGameID = FusionConfigParamsHelper.getInstance().getGameID();
			return FusionSDKUtils.channelTag + " " + fusionGameID;
		}
	}

	/**
	 * 得到版本号
	 * 
	 * @return 版本号
	 */
	public static String getVersion() {
		return FusionSDK.getVersion();
	}


	/**
	 * Shown when the SDK provides no exit dialog; "继续" only dismisses it, while the neutral button
	 * ends the process with System.exit(0).
	 */
	private static void showGameExitDialog(final Activity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("游戏自己的退出确认");
		builder.setMessage("欧巴，现在还早，要不要再玩一会？");
		builder.setCancelable(true);
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 关闭提示框,继续游戏
			}
		});

		builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				System.exit(0);
			}
		});

		builder.show();
	}

	/**
	 * Set by initCreate; it must be called before initSDK, login, logout, exit, showFloatView and
	 * pay(String), which all use this activity.
	 */
	private static Activity _activity = null;

	public static void initCreate(Activity appActivity) {

		_activity = appActivity;

	}

	/**
	 * 初始化SDK
	 */
	public static void initSDK() {

		try {
			FsInitParams initParams = new FsInitParams();
			initParams.logLevel = 1;
			initParams.showSubmitDataTipDialog = true;
			doInitSDK(initParams);

		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 统一接口SDK登录
	 */
	public static void login() {
	

		try {
			doLogin();

		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 统一接口SDK登出
	 * 
	 * @param strJsonArgs 传入json参数格式的字符串
	 */
	public static void logout(String strJsonArgs) {
	

		try {
			doLogout();

		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 统一接口SDK充值接口
	 * 
	 * @param strJsonArgs 传入json参数格式的字符串
	 */
	public static void pay(String strJsonArgs) {
	

		// Uses the activity stored by initCreate.
		pay(_activity, strJsonArgs);
	}

	/**
	 * 统一接口SDK充值支付
	 * 
	 * @param strJsonArgs 传入json参数格式的字符串
	 */
	public static void pay(Activity activity, String strJsonArgs) {
	

		try {
			JSONObject jsArgs = new JSONObject(strJsonArgs);

			FsPayParams payParams = new FsPayParams();
			payParams.setCpExt(jsArgs.optString("cp_ext"));
			// The CP order id is the current MkUtil.now value as text, not a field from the JSON.
			payParams.setCpOrderId(String.valueOf(MkUtil.now()));
			// optString, optInt and optDouble return "", 0 and NaN for missing keys, so absent
			// fields are sent with those defaults.
			payParams.setGoodsId(jsArgs.optString("goods_id"));
			payParams.setGoodsName(jsArgs.optString("goods_name"));
			payParams.setGoodsDesc(jsArgs.optString("goods_desc"));
			payParams.setExchangeGoldRate(jsArgs.optInt("exchange_gold_rate"));
			payParams.setPayType(jsArgs.optInt("pay_type"));
			payParams.setPayMoney(jsArgs.optDouble("pay_money"));
			doPay(activity, payParams);

		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 统一接口SDK退出
	 * 
	 * @param strJsonArgs 传入json参数格式的字符串
	 */
	public static void exit(String strJsonArgs) {

		try {
			// strJsonArgs is not read; the exit path depends only on the SDK's dialog setting.
			doExit();

		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 上传游戏角色数据到服务
	 * 
	 * @param activity      sdk 当前activity
	 * @param metric        数据类别
	 * @param strJsonArgs   子类别数据
	 */
	public static void submitGameRoleInfo(Activity activity, String metric, String strJsonArgs) {

		try {
			doSubmitGameRoleInfo(activity, metric, strJsonArgs);
		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 统计App 启动,进入App
	 * 
	 * @param strJsonArgs　附加信息
	 */
	public static void sendBiData(Activity activity, String metric, String strJsonArgs) {

		try {
			JSONObject jsArgs = new JSONObject(strJsonArgs);
			// These three keys overwrite any values the caller passed before the data is submitted
			// as game data.
			jsArgs.put("action", "open_app");
			jsArgs.put("phylum", "1");
			jsArgs.put("classfield", "start");

			doSubmitGameRoleInfo(activity, metric, jsArgs.toString());

		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 显示和隐藏悬浮菜单
	 * 
	 * @param strJsonArgs {"is_show":"true"}
	 */
	public static void showFloatView(String strJsonArgs) {

		try {
			JSONObject jsArgs = new JSONObject(strJsonArgs);
			String strIsShow = jsArgs.optString("is_show");
			// parseBoolean is true only for "true" in any case; a missing key yields "" and hides
			// the menu.
			doShowFloatView(Boolean.parseBoolean(strIsShow));

		} catch (Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
	}

	/**
	 * 检查SDK是否支持对应这个方法
	 * 
	 * @param strJsonArgs 需要支持的方法
	 * @return 总是 "false"
	 */
	public static String isSupportMethod(String strJsonArgs) {
	

		return "false";
	}

	/**
	 * 扩展接口函数方法
	 * 
	 * @return 总是空字符串
	 */
	public static String callFunction(String funcName, String strJsonArgs) {
	

		return "";
	}
	
	
	/**
	 * 返回接入SDK的相关设置
	 * 
	 * @return 总是空字符串
	 */
	public static String getExtrasConfig(String strJsonArgs) {
		return "";
		
	}
	
	

	//////////////////////////////// private

	/**
	 * 初始化SDK
	 */
	private static void doInitSDK(FsInitParams initParams) {

		FusionSDK.getInstance().init(_activity, initParams, new SDKDemoListener(_activity));
	}

	/**
	 * 调用SDK登录接口
	 */
	private static void doLogin() {

		FusionSDK.getInstance().login(_activity);
	}

	/**
	 * 调用SDK登出接口
	 */
	private static void doLogout() {

		FusionSDK.getInstance().logout(_activity);
	}

	/**
	 * 调用SDK充值支付拉起接口
	 */
	private static void doPay(Activity activity, FsPayParams payParams) {

		FusionSDK.getInstance().pay(activity, payParams);
	}

	/**
	 * 调用SDK退出接口,SDK不显示退出框时显示游戏自己的退出框
	 */
	private static void doExit() {

		// The game's own dialog is used only when the SDK does not show its own exit dialog.
		if (FusionSDK.getInstance().isShowExitDialog()) {
			FusionSDK.getInstance().exit(_activity);
		} else {
			showGameExitDialog(_activity);
		}
	}

	/**
	 * 上传游戏角色数据到服务
	 * 
	 * @param activity   activity
	 * @param jsonString json格式的数据
	 */
	private static void doSubmitGameRoleInfo(Activity activity, String metric, String jsonString) {

		FusionSDK.getInstance().submitGameData(activity, jsonString, metric);
	}

	/**
	 * 显示和隐藏悬浮菜单
	 * 
	 * @param isShow
	 */
	private static void doShowFloatView(boolean isShow) {

		FusionSDK.getInstance().showFloatView(_activity, isShow);
	}

	/**
	 * 获取当前渠道 登出按钮是否依附在游戏的个人中心上
	 * 
	 * @return 是否显示登出按钮
	 */
	public static boolean logoutBtnIsAdheretUsercenter() {

		return FusionSDK.getInstance().isShowLogoutButton();
	}

	public static String getPhoneIMEI() {

		String ret = "";

		try {
			// Any failure, including a missing activity, leaves the empty string.
			ret = getPhoneIMEI(_activity);

		} catch (Exception ex) {
		}

		return ret;
	}

	private static String getPhoneIMEI(Context context) {

		return UsStatUtil.getPhoneIMEI(context);
	}
}

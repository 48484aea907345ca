/*
 * Binds the adapter contract to the JuHeSdk singleton. Each action builds the channel's request
 * object from fusion entities, calls the matching JuHeSdk method and routes its callbacks into
 * BaseAdapter's after* reporting. Login success packs the channel user IDs, the token and the
 * configured channel name into an ApiLoginAccount, which BaseAdapter sends on for server checking.
 * Role data and lifecycle events pass through BaseAdapter's handling via super before reaching
 * JuHeSdk.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adapter for JuHeSdk. Each channel callback maps to the matching BaseAdapter after* call, using a
 * fixed error code per operation and forwarding only the failure message.
 */
public class SDK39Adapter extends BaseAdapter {

	@Override
	public void initSDK(Activity context) {
		JuHeSdk.getInstance().doJuHeInit(context, new OnInitCallBack() {

			@Override
			public void onInitSuccess(JSONObject jsonObject) {
				afterInitSDK();
			}

			@Override
			public void onInitFailed(String code, String msg, String detail) {
				// Init failures always report 21001, with msg as the message.
				afterInitSDKFailed(21001, msg);
			}
		});

	}

	@Override
	public void login(Activity act, String adapterExtend) {
		// act and adapterExtend are not passed to the channel.
		JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {

			// Logout notices arriving on the login callback are ignored; logout results are
			// reported only through logout().
			@Override
			public void onLogoutSuccess(String msg) {

			}

			@Override
			public void onLoginSuccess(JuHeUserInfo userInfo) {
				HashMap<String, String> accountHashMap = new HashMap<String, String>();
				accountHashMap.put("juhe_userid", userInfo.getJuhe_userid());
				accountHashMap.put("channel_userid",
						userInfo.getChannel_userid());
				// channel_name comes from the Channel_Name entry of channel_config.xml, read
				// through the channel SDK's current activity rather than act.
				accountHashMap.put("channel_name", JuHeXmlTools.readXmlMsg(
						JuHeSdk.getInstance().getCurrentActivity(),
						"channel_config.xml", "Channel_Name"));
				accountHashMap.put("juhe_token", userInfo.getJuhe_token());
				// Uses the map overload because these keys differ from the accountName, accountID
				// and token triple.
				afterLoginSDK(getApiLoginAccount(accountHashMap));
			}

			@Override
			public void onLoginFailed(String code, String msg, String detail) {
				afterLoginSDKFailed(22002, msg);
			}
		});

	}

	@Override
	public void logout(Activity act) {
		JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {

			@Override
			public void onLogoutSuccess(String msg) {
				afterLogoutSDK();
			}

			@Override
			public void onLogoutFailed(String msg) {
				// Logout failures reuse 22002, the same code as login failures.
				afterLogoutSDKFailed(22002, msg);
			}
		});

	}

	@Override
	public boolean isShowExitDialog() {
		return false;
	}

	@Override
	public void pay(Activity act, FsOrderInfo usOrderInfo,
			GameRoleInfo gameRoleInfo, JSONObject channelData) {
		// Numeric order and role values are turned into strings with String.valueOf before being
		// set on the channel's pay info.
		JuHePayInfo payInfo = new JuHePayInfo();
		payInfo.setProductName(usOrderInfo.getGoodsName());
		payInfo.setProductId(usOrderInfo.getGoodsId());
		payInfo.setCpOrderId(usOrderInfo.getUsBillNo());
		payInfo.setProductDesc(usOrderInfo.getGoodsDesc());
		payInfo.setProductPrice(usOrderInfo.getPayMoneyString());
		payInfo.setProductNumber(String.valueOf(usOrderInfo.getGoodsCount()));
		// The fusion bill number is sent both as the CP order ID and as the extra field.
		payInfo.setExtra(usOrderInfo.getUsBillNo());

		payInfo.setRoleId(gameRoleInfo.getRoleID());
		payInfo.setRoleName(gameRoleInfo.getRoleName());
		payInfo.setRoleLevel(String.valueOf(gameRoleInfo.getRoleLevel()));
		payInfo.setServerId(String.valueOf(gameRoleInfo.getServerID()));
		payInfo.setServerName(gameRoleInfo.getServerName());
		
		JuHeSdk.getInstance().doJuHePay(payInfo, new OnPayCallBack() {

			@Override
			public void onPaySuccess(String msg) {
				afterPaySDK();
			}

			@Override
			public void onPayFailed(String code, String msg, String detail) {
				afterPaySDKFailed(24002, msg);
			}
		});
	}

	// 提交角色数据
	@Override
	public void submitGameRoleInfo(Activity act, GameRoleInfo gameRoleInfo) {
		// super runs first, so fusion role reporting happens for every data type. Only types 2, 3
		// and 4 map to a channel constant; type 1 or 5, for example, leaves dataType null and
		// sends nothing to the channel.
		super.submitGameRoleInfo(act, gameRoleInfo);
		String dataType = null;
		if (gameRoleInfo.getDataType() == 2)
			dataType = JuHeConstants.JUHE_DATA_CREATE_ROLE;
		else if (gameRoleInfo.getDataType() == 3)
			dataType = JuHeConstants.JUHE_DATA_ROLE_LOGIN;
		else if (gameRoleInfo.getDataType() == 4)
			dataType = JuHeConstants.JUHE_DATA_ROLE_LEVELUP;
		if (dataType != null) {
			onSubmitGameRole(gameRoleInfo, dataType);
		}
	}

	private void onSubmitGameRole(GameRoleInfo gameRoleInfo, String dataType) {
		JuHeGameData gameData = new JuHeGameData();
		// All numeric role fields, including the creation time, are sent as strings.
		gameData.setRoleCreateTime(String.valueOf(gameRoleInfo.getCreateRoleTime()));
		gameData.setRoleId(String.valueOf(gameRoleInfo.getRoleID()));
		gameData.setRoleLevel(String.valueOf(gameRoleInfo.getRoleLevel()));
		gameData.setRoleName(gameRoleInfo.getRoleName());
		gameData.setServerId(String.valueOf(gameRoleInfo.getServerID()));
		gameData.setServerName(gameRoleInfo.getServerName());
		JuHeSdk.getInstance().doJuHeSubmitGameData(gameData,dataType);
	}

	@Override
	public void showFloatView(Activity act, boolean visible) {
		super.showFloatView(act, visible);
		// super does nothing here; the flag alone chooses between show and hide.
		if (visible) {
			JuHeSdk.getInstance().doJuHeShowFloat();
		} else {
			JuHeSdk.getInstance().doJuHeHideFloat();
		}
	}

	// 退出游戏
	public void exit(Activity act) {
		// Both exit paths, game-handled and channel-handled, end in the same afterExitSDK report.
		JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {

			@Override
			public void GameExit() {
				afterExitSDK();
			}

			@Override
			public void ChannelSDKExit() {
				afterExitSDK();
			}
		});
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		JuHeSdk.getInstance().onBackPressed();
	}

	@Override
	public void onDestroy(Activity act) {
		// Each lifecycle override calls super first, so ThirdComponentsUtil sees the event before
		// JuHeSdk. On destroy, the statistics singleton is also released before JuHeSdk.onDestroy.
		super.onDestroy(act);
		JuHeSdk.getInstance().onDestroy();
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JuHeSdk.getInstance().onNewIntent(intent);
	}

	public void onPause(Activity act) {
		super.onPause(act);
		JuHeSdk.getInstance().onPause();
	}

	public void onRestart(Activity act) {
		super.onRestart(act);
		JuHeSdk.getInstance().onRestart();
	}

	public void onResume(Activity act) {
		super.onResume(act);
		JuHeSdk.getInstance().onResume();
	}

	public void onStart(Activity act) {
		super.onStart(act);
		JuHeSdk.getInstance().onStart();
	}

	public void onStop(Activity act) {
		super.onStop(act);
		JuHeSdk.getInstance().onStop();
	}

}

/*
 * On run, it turns the game's role JSON into a GameRoleInfo, stores it in the session helper and
 * submits it to the adapter. It then shows a tip with the raw JSON if the init params ask for one.
 * Any exception, from parsing through the adapter call, is logged and kept from reaching the
 * thread that runs this.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import org.json.JSONObject;

/**
 * 解析角色JSON(data_type, role_id, role_name, role_level, server_id, server_name,
 * create_role_time),保存(支付时用)并提交给渠道.
 */
final class SubmitGameDataRunnable implements Runnable {
	private final FusionSDK sdk;
	private final String roleJson;
	private final String filter;
	private final Activity activity;

	SubmitGameDataRunnable(FusionSDK sdk, String roleJson, String filter, Activity activity) {
		this.sdk = sdk;
		this.roleJson = roleJson;
		this.filter = filter;
		this.activity = activity;
	}

	public void run() {
		MkLog.d("submitGameData filter=" + filter + " " + roleJson);
		try {
			JSONObject o = new JSONObject(roleJson);
			// The opt getters fill absent keys with 0 or "" instead of throwing, so only malformed
			// JSON fails. For example, {"role_id":"7"} gives data type 0, level 0 and server id 0.
			GameRoleInfo role = new GameRoleInfo(o.optInt("data_type"), o.optString("role_id"),
					o.optString("role_name"), o.optInt("role_level"), o.optInt("server_id"),
					o.optString("server_name"), o.optLong("create_role_time"));
			// Stored before the adapter call, so the saved role is already updated even if that
			// call throws.
			UsLocalSaveHelper.getInstance().setUsGameRoleInfo(role);
			sdk.adapter.submitGameRoleInfo(activity, role);
			FsInitParams params = UsLocalSaveHelper.getInstance().getUsInitParams();
			// Null params, as before any init params are stored, mean no tip.
			if (params != null && params.showSubmitDataTipDialog) {
				MkUtil.showTip(activity, "提交角色数据:" + roleJson);
			}
		} catch (Exception e) {
			MkLog.e("submitGameData exception=" + e.getMessage(), e);
		}
	}
}

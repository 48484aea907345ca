/*
 * Returns a device identifier taken from the telephony service or from the secure settings.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识.
 */
public class UsStatUtil {

	/**
	 * 设备号,没有(或无权限)时用ANDROID_ID,都没有时为"";不抛异常.
	 */
	public static String getPhoneIMEI(Context context) {
		String id = null;
		try {
			// Without the phone-state permission, getDeviceId throws SecurityException. Each
			// lookup has its own try, so a failed first lookup still tries ANDROID_ID.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			MkLog.d("getDeviceId " + e);
		}
		try {
			if (TextUtils.isEmpty(id)) {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			MkLog.d("ANDROID_ID " + e);
		}
		return id != null ? id : "";
	}
}

/*
 * Callback receiving a result code string and the logged-in user's info.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

public abstract interface IAdapterCallback {
	public abstract void onCallback(String resultCode, LoginUserInfo value);
}

/*
 * Tells the server that the stored uid has logged out and sets a local flag that the next login
 * reads.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.app.Activity;

import com.melraria.zwq.kxwansdk.utils.UrlInfo;

/**
 * 注销(作为普通对象使用，Context都取自传入的activity)
 */
public class KxwLoginOutActivity extends KxwBaseActivity {

	/** 通知服务器注销，下次登录打开账号登录界面 */
	public void loginOut(Activity activity) {
		new Thread(() -> post(activity, new UrlInfo().getLOGINOUTPATH(), "uid", activity.getSharedPreferences("uidInfo", MODE_PRIVATE).getString("uid", ""))).start();
		// commit runs right away on the calling thread and does not wait for the logout post.
		activity.getSharedPreferences("judgeInfo", MODE_PRIVATE).edit().putString("judge", "1").commit();
	}
}

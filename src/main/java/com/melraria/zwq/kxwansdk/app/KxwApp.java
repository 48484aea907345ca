/*
 * Application subclass that, when the process starts, keeps a static application context, creates
 * the WeChat API handle and installs a crash handler. It also tracks a first-login flag in private
 * shared preferences.
 */
package com.melraria.zwq.kxwansdk.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.heepay.plugin.exception.CrashHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class KxwApp extends Application {
    /** sdcard路径根目录 */
    public static final String SDCARD_PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static Context context;

    /** 是否是用户第一次登录 */
    public static boolean isFirstLogin() {
        // Needs the context set in onCreate. The flag defaults to true and is written as false on
        // the first call, so only the first call returns true until the app's data is cleared.
        sharedPreferences = context.getSharedPreferences(SHREF_NAME, MODE_PRIVATE);
        boolean isLogin = sharedPreferences.getBoolean(ISLOGIN_KEY, true);

        if (isLogin) {
            sharedPreferences.edit().putBoolean(ISLOGIN_KEY, false).apply();
        }

        return isLogin;
    }

    private static SharedPreferences sharedPreferences;
    private static String SHREF_NAME = "myapp";
    private static String ISLOGIN_KEY = "isLogin";

    /** 微信接口 */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        //错误日志
        CrashHandler.getInstance().init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        KxwApp.context = context;
    }
}

/*
 * Receives fusion SDK results and forwards each one to a static callback on MainActivity. Init and
 * login results are repacked into JSON for that receiver, while logout, pay and exit results pass
 * through as plain calls. Failures go through showErrTip, which logs them and, while the held
 * activity is alive and not finishing, shows a short toast. The activity given to the constructor
 * is used only as the toast context.
 */
package com.belrevex.ft;

import android.app.Activity;
import android.widget.Toast;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

public class SDKListener implements FusionSDKListener {

    /**
     * Used only as the toast context; when it is null, errors are still logged but no toast
     * appears.
     */
    private Activity _activity;

    public SDKListener(Activity _activity) {
        this._activity = _activity;
    }

    @Override
    public void onInitSuccess(String callback){
        showTip("调用init函数成功,msg:" + callback);
        // ret is created before parsing so MainActivity always receives JSON. If the callback is
        // not valid JSON or lacks channelName, the error is shown and "{}" is forwarded. For
        // example, {"channelName":"x"} yields {"biChannel":"","channel":"x"}.
        JSONObject ret = new JSONObject();
        try {
            JSONObject json = new JSONObject(callback);
            String channel = json.getString("channelName");
            ret.put("biChannel", "");
            ret.put("channel", channel);
        } catch (Exception e) {
            showErrTip("onInitSuccess失败", 1, -1, e.getMessage());
        }
        MainActivity.onInitSuccess(ret.toString());
    }

    @Override
    public void onInitFailed(int type, int errCode, String msg) {
        showErrTip("(>_<)调用Init函数失败", type, errCode, msg);
        MainActivity.onInitFail(msg);
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo loginParams) {
        showTip("调用login函数成功,platformName=" + platformName
                + "\r\n,LoginUserInfo=" + loginParams.toString());
        try {
            // Unlike init, MainActivity is notified only inside the try, so a failure while
            // building the object means no login callback reaches it. uid becomes a string by
            // concatenation with an empty string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", loginParams.getAccountName());
            jsonObject.put("uid", loginParams.getAccountID() + "");
            jsonObject.put("accessToken", loginParams.getAccessToken());
            jsonObject.put("channelId", "");
            jsonObject.put("channel", platformName);
            jsonObject.put("productId", "");
            jsonObject.put("channelUid", loginParams.getChannelUID());
            jsonObject.put("extendInfo", "");
            MainActivity.onLoginSuccess(jsonObject);
        } catch (Exception e) {
            showErrTip("onLoginSuccess失败", 1, -1, e.getMessage());
        }
    }

    @Override
    public void onLoginFailed(String platformName, int type, int errCode, String msg) {
        showErrTip("(>_<)调用login函数失败,platformName=" + platformName, type, errCode, msg);
        MainActivity.onLoginFailed(msg);
    }

    @Override
    public void onLogoutSuccess() {
        showTip("调用Logout函数成功，接下来调用login函数");
        try {
            MainActivity.LogoutCallback();
        } catch (Exception e) {
            showErrTip("onLogoutSuccess失败", 1, -1, e.getMessage());
        }
    }

    @Override
    public void onLogoutFailed(int type, int errCode, String msg) {
        showErrTip("(>_<)调用Logout函数失败", type, errCode, msg);
    }

    @Override
    public void onPaySuccess() {
        showTip("调用充值成功");
        MainActivity.PayCallbackSuccess();
    }

    @Override
    public void onPayFailed(int type, int errCode, String msg) {
        showErrTip("(>_<)调用充值失败", type, errCode, msg);
        MainActivity.PayCallbackFail();
    }

    @Override
    public void onExitSuccess() {
        showTip("调用Exit函数成功");
        MainActivity.ExitSuccessCallback();
        // The process ends right after the callback returns, so any work the callback defers to
        // later never gets to run.
        System.exit(0);
    }

    
    @Override
    public void onExtendResult(int code,String msg){
    	// Every extension result goes through showErrTip, whatever its code, so it is logged at
    	// error level and toasted when an activity is available.
    	String tip = "ExtendResult：type=" + code + ",msg=" + msg;
        showErrTip(tip);

    }
    
    @Override
    public void onCallExtMethodResult(String methodName, boolean isOk, String msg) {
    	String tip = "onCallExtMethodResult:methodName=" + methodName + ", msg="+ isOk 
    			+ ",result=" + msg;
        showErrTip(tip);
    }

    private void showTip(String tip) {
    }

    /**
     * Only msg reaches the log and the toast; startTip, type and errCode are accepted but do not
     * appear in the output.
     */
    private void showErrTip(String startTip, int type, int errCode ,String msg) {
        showErrTip(msg);
    }

    private void showErrTip(String tip) {
        MkLog.e(tip);

        // The error is always logged first; the toast is skipped when there is no activity or the
        // activity is finishing.
        if(_activity == null || _activity.isFinishing()){
            return;
        }

        // Toast failures are caught and logged, so this helper does not throw back into the SDK
        // callbacks.
        try {
            Toast.makeText(_activity, tip , Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

}

/*
 * Starts the fusion SDK from the game's entry screen and shows its results, built around one
 * full-screen TextView and a static pointer to the activity. onCreate fills in that pointer and
 * the view before the SDK init call, so the callbacks can reach the screen even while init is
 * still running. Each lifecycle, result, intent, saved-state, configuration and back-press call
 * runs the framework's own handling first and then tells the FusionSDK singleton. Every static
 * callback formats one line and funnels it through show().
 */
package com.belrevex.ft;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.sdkdemo.FusionSDKUtils;

import org.json.JSONObject;

/**
 * The game's start: inits the fusion SDK, hands it every lifecycle call, and shows each SDK result
 * that SDKListener passes to the static callbacks on its screen and in the log.
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and never cleared, so show() writes to the most recently created activity;
     * it is null only before the first onCreate, when show() just logs.
     */
    private static MainActivity instance;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both this and resultView are set before the init call at the end of this method, so a
        // callback that fires during init already finds a view.
        instance = this;
        resultView = new TextView(this);
        setContentView(resultView);
        FusionSDKUtils.initCreate(this);
        FusionSDK.getInstance().init(this, new FsInitParams(), new SDKListener(this));
    }

    /**
     * The argument is concatenated as given; a null channelJson shows as "init success null".
     */
    public static void onInitSuccess(String channelJson) {
        show("init success " + channelJson);
    }

    public static void onInitFail(String msg) {
        show("init failed " + msg);
    }

    public static void onLoginSuccess(JSONObject user) {
        show("login success " + user);
    }

    public static void onLoginFailed(String msg) {
        show("login failed " + msg);
    }

    public static void LogoutCallback() {
        show("logout success");
    }

    public static void PayCallbackSuccess() {
        show("pay success");
    }

    public static void PayCallbackFail() {
        show("pay failed");
    }

    public static void ExitSuccessCallback() {
        show("exit success");
    }

    /**
     * Logs first so that a result is kept even with no activity, then replaces the text instead of
     * appending to it, so only the newest result stays on screen.
     */
    private static void show(String result) {
        Log.i(TAG, result);
        if (instance != null) {
            instance.resultView.setText(result);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FusionSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // For a plain Activity, super.onBackPressed finishes it; the SDK is told only after that.
        super.onBackPressed();
        FusionSDK.getInstance().onBackPressed();
    }
}

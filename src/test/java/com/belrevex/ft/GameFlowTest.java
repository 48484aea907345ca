/*
 * Drives the game's SDK calls end to end under Robolectric and checks what reaches the player and
 * the servers. Each test starts with a fresh MainActivity and waits for its init success. It then
 * acts through FusionSDK, FusionSDKUtils and the screens the SDK starts, reading outcomes from
 * MainActivity's shown text, from requests recorded by the StubServer, from started intents and
 * from toasts. The StubServer is shared for the whole run, and it and the static account counter
 * are the only state carried between tests, so every login registers a new account.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.melraria.zwq.kxwansdk.activity.KxwAccountInfoActivity;
import com.melraria.zwq.kxwansdk.activity.KxwAccountLoginActivity;
import com.melraria.zwq.kxwansdk.activity.KxwLoginActivity;
import com.melraria.zwq.kxwansdk.activity.KxwRechargeActivity;
import com.melraria.zwq.kxwansdk.activity.KxwSucceedRechargeActivity;
import com.melraria.zwq.kxwansdk.activity.NotificationStarterActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tracking.sdk.Tracking;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.sdkdemo.FusionSDKUtils;
import com.welbelix.sdkdemo.SDKDemoListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stubserver.StubServer;

/**
 * The game's calls through MainActivity, FusionSDK, SDK39Adapter, JuHeSdk, the container and the Kxwan
 * screens, with the stub server answering for the Kxwan, JuHe and fusion servers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

    /**
     * Role JSON whose values reappear in the asserts. server_id 2, role_level 12 and role_name
     * Hero reach the pay intent, and data_type 3, role_id r7, level 12 and server 2 form the
     * tracker event role 3 r7 12 2.
     */
    private static final String ROLE = "{\"data_type\":3,\"role_id\":\"r7\",\"role_name\":\"Hero\","
            + "\"role_level\":12,\"server_id\":2,\"server_name\":\"S2\",\"create_role_time\":1700000000}";
    /**
     * pay_money 6 shows up as the string 6 in the pay screen's amount extra and in the way
     * screen's money extra.
     */
    private static final String PAY = "{\"goods_id\":\"g1\",\"goods_name\":\"Gems\",\"goods_desc\":\"60 gems\","
            + "\"pay_money\":6,\"cp_ext\":\"x\"}";
    /**
     * Static so it survives JUnit's new instance per test; the shared stub server keeps earlier
     * accounts, so each login needs a new name.
     */
    private static int accounts;

    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    /**
     * Name of the account the last login() used; tests reuse it to credit coins or to match
     * recorded requests.
     */
    private String loginName;

    @Before
    public void startGame() throws Exception {
        // One StubServer for the whole run, set as the proxy, with phone-state and storage
        // permissions granted.
        server = TestSupport.server();
        // setup runs the activity through create, start and resume, which starts the SDK's init.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        // Init's answer arrives later on the main looper, and waitFor idles that looper between
        // checks, so the test polls instead of asserting at once.
        TestSupport.waitFor(() -> shown().startsWith("init success"));
    }

    private String shown() {
        // The text of MainActivity's first content view, where the game shows each SDK callback's
        // result.
        return LaunchTest.text(game);
    }

    /** The next screen the activity started, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls see
        // successive starts; the assert fails if the screen started something other than type.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game's login: the Kxwan login screen with a new account's name and password. */
    private KxwLoginActivity openLoginScreen() throws Exception {
        FusionSDK.getInstance().login(game);
        // The login call starts NotificationStarterActivity, which in turn starts
        // KxwLoginActivity; both are built in that order.
        return next(next(game, NotificationStarterActivity.class), KxwLoginActivity.class);
    }

    private void login() throws Exception {
        // The third login in a run uses player3 with password pw3, registered at the stub before
        // the screen opens.
        loginName = "player" + (++accounts);
        TestSupport.register(loginName, "pw" + accounts);
        KxwLoginActivity screen = openLoginScreen();
        TestSupport.type(screen, "kxw_et_number", loginName);
        TestSupport.type(screen, "kxw_et_pwd", "pw" + accounts);
        TestSupport.click(screen, "kxw_btn_login");
        // Matches both login success and login failed, so a failure surfaces in the next assert
        // rather than as a timeout.
        TestSupport.waitFor(() -> shown().startsWith("login "));
    }

    @Test
    public void loginReachesTheGameThroughKxwanJuHeAndTheFusionServer() throws Exception {
        login();
        // The shown text is login success followed by the user's JSON; stripping the prefix leaves
        // the object.
        JSONObject user = new JSONObject(shown().substring("login success ".length()));
        assertEquals("SDK39", user.getString("channel"));
        assertTrue(user.getString("nickName").startsWith("fs"));
        assertFalse(user.getString("accessToken").isEmpty());
        // The channel uid the game received must equal the uid the login screens saved in the
        // uidInfo preferences.
        assertEquals(game.getSharedPreferences("uidInfo", 0).getString("uid", ""), user.getString("channelUid"));
    }

    @Test
    public void aSessionTheJuHeServerRefusesFailsTheLogin() throws Exception {
        openLoginScreen();
        // Sends the login-result broadcast the login screen would send, limited to this package,
        // but with an empty uid and an scode the stub holds no session for.
        Intent zwq = new Intent("zwq").setPackage(game.getPackageName());
        game.sendBroadcast(zwq.putExtra("uid", "").putExtra("scode", "forged"));
        TestSupport.waitFor(() -> shown().startsWith("login "));
        // The whole text is compared, so both the prefix and the reason the game receives are
        // fixed.
        assertEquals("login failed login failed, 渠道登录验证失败", shown());
    }

    @Test
    public void logoutReachesTheGameAndTheNextLoginOffersTheSavedAccounts() throws Exception {
        login();
        FusionSDK.getInstance().logout(game);
        // The logout request to the stub goes out separately from the game's callback, so a second
        // wait polls until the latest one carries the uid saved at login.
        TestSupport.waitFor(() -> shown().equals("logout success"));
        String uid = game.getSharedPreferences("uidInfo", 0).getString("uid", "");
        TestSupport.waitFor(() -> server.lastRequest("api.sample-host.example/api/loginOut") != null
                && uid.equals(server.lastRequest("api.sample-host.example/api/loginOut").get("uid")));

        FusionSDK.getInstance().login(game);
        // After logout the starter opens KxwAccountLoginActivity instead of KxwLoginActivity.
        next(next(game, NotificationStarterActivity.class), KxwAccountLoginActivity.class);
    }

    /** Login and role data, then the game's pay call, up to the Kxwan pay screen. */
    private KxwAccountInfoActivity openPayScreen() throws Exception {
        login();
        // Role data goes first because the pay screen's serverId, roleName and roleLevel extras
        // come from it.
        FusionSDKUtils.submitGameRoleInfo(game, "role", ROLE);
        FusionSDKUtils.pay(PAY);
        // The order request runs on a worker thread, so the pay screen starts only after its
        // answer is handled on the main looper.
        TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        KxwAccountInfoActivity pay = next(game, KxwAccountInfoActivity.class);
        Intent order = pay.getIntent();
        // Values traced from PAY and ROLE: pay_money 6, server_id 2, role_name Hero, role_level
        // 12.
        assertEquals("6", order.getStringExtra("amount"));
        assertEquals("2", order.getStringExtra("serverId"));
        assertEquals("Hero", order.getStringExtra("roleName"));
        assertEquals("12", order.getStringExtra("roleLevel"));
        return pay;
    }

    /** Picks a way on the way screen the pay screen opens. */
    private static void choose(KxwAccountInfoActivity pay, String way) {
        // kxw_btn_pay opens the way screen; receiveResult then delivers RESULT_OK with the chosen
        // way in the data extra, as if the user had picked it there.
        TestSupport.click(pay, "kxw_btn_pay");
        Intent ways = shadowOf(pay).getNextStartedActivity();
        assertEquals("6", ways.getStringExtra("money"));
        shadowOf(pay).receiveResult(ways, Activity.RESULT_OK, new Intent().putExtra("data", way));
    }

    @Test
    public void payingWithCoinsEndsInPaySuccess() throws Exception {
        KxwAccountInfoActivity pay = openPayScreen();
        // Credits 1000 to the logged-in account, so its coin balance covers the 6 being paid.
        server.credit(loginName, 1000);
        choose(pay, "OK币");
        // The coin payment completes asynchronously, so the test waits for the success screen to
        // be started.
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        TextView money = TestSupport.view(next(pay, KxwSucceedRechargeActivity.class), "kxw_tv_money");
        assertEquals("6", money.getText().toString());
        TestSupport.waitFor(() -> shown().equals("pay success"));
        // The stub must record the pay intent's orderOn as paid.
        assertTrue(server.isPaid(pay.getIntent().getStringExtra("orderOn")));
        // Every broadcast with action zwq2 must be limited to the app's package.
        for (Intent sent : shadowOf(game.getApplication()).getBroadcastIntents()) {
            if ("zwq2".equals(sent.getAction())) {
                assertEquals(game.getPackageName(), sent.getPackage());
            }
        }
    }

    @Test
    public void webPayOpensTheBrowserAndComesBackThroughTheAppLink() throws Exception {
        KxwAccountInfoActivity pay = openPayScreen();
        String order = pay.getIntent().getStringExtra("orderOn");
        server.delay("api.sample-host.example/api/an/index", 1000);
        choose(pay, "支付宝");
        // Choosing a web way starts KxwRechargeActivity, which later opens the browser with a page
        // URI.
        KxwRechargeActivity web = next(pay, KxwRechargeActivity.class);
        TestSupport.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Uri page = shadowOf(web).getNextStartedActivity().getData();
        // The page's query carries the order number as gameSn, along with the role name.
        assertEquals(order, page.getQueryParameter("gameSn"));
        assertEquals("Hero", page.getQueryParameter("roleName"));
        // Fetching the page before and after markPaid checks that it reflects the order's paid
        // state at the stub.
        assertTrue(TestSupport.http(page.toString(), null).contains("未支付"));
        server.markPaid(order);
        assertTrue(TestSupport.http(page.toString(), null).contains("已支付"));

        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("kxwpay://succeed"));
        assertEquals(KxwSucceedRechargeActivity.class.getName(),
                game.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // Opening that screen from the bare link, with no extras, must still end the payment with
        // pay success.
        Robolectric.buildActivity(KxwSucceedRechargeActivity.class, back).setup();
        TestSupport.waitFor(() -> shown().equals("pay success"));
    }

    @Test
    public void closingThePayScreenUnpaidFailsThePayment() throws Exception {
        KxwAccountInfoActivity pay = openPayScreen();
        // Closing the pay screen without paying finishes it and reports pay failed to the game.
        TestSupport.click(pay, "kxw_iv_delete");
        TestSupport.waitFor(() -> shown().equals("pay failed"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anOrderTheFusionServerRefusesFailsThePayment() throws Exception {
        // With no saved login user, the order request carries an empty access_token. The test
        // expects that order to be refused, the game to hear pay failed and no pay screen to
        // start.
        UsLocalSaveHelper.getInstance().setLoginUserInfo(null);
        FusionSDKUtils.submitGameRoleInfo(game, "role", ROLE);
        FusionSDKUtils.pay(PAY);
        TestSupport.waitFor(() -> shown().equals("pay failed"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void roleDataReachesTheFusionServerTheTrackerAndKxwan() throws Exception {
        login();
        // The phone-state permission is withdrawn before the role call, so role submission is
        // checked without it.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // The role name is the fresh login name, so the waits below can match only this test's
        // requests on the shared server.
        FusionSDKUtils.submitGameRoleInfo(game, "role", ROLE.replace("Hero", loginName));
        TestSupport.waitFor(() -> server.lastRequest("api.sample-host.example/api/role") != null
                && loginName.equals(server.lastRequest("api.sample-host.example/api/role").get("roleName")));
        // The same role must reach the fusion server's role path, with the name under role_name.
        TestSupport.waitFor(() -> server.lastRequest("fusion.server.example/role") != null
                && loginName.equals(server.lastRequest("fusion.server.example/role").get("role_name")));
        assertEquals("12", server.lastRequest("api.sample-host.example/api/role").get("roleLevel"));
        // The tracker event follows ThirdComponentsUtil's format: data type, role id, level and
        // server id.
        assertTrue(Tracking.calls.contains("role 3 r7 12 2"));
    }

    @Test
    public void exitShowsTheGamesOwnDialogOrEndsInTheExitCallback() throws Exception {
        // Exit through the demo bridge with empty JSON shows the game's own exit dialog.
        FusionSDKUtils.exit("{}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        SecurityManager before = System.getSecurityManager();
        // Allows every permission, so the previous manager can be restored, but turns System.exit
        // into a SecurityException carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // Exit may end in the callback or in System.exit(0). Either way the game must already show
        // exit success, as the assert after finally requires.
        try {
            FusionSDK.getInstance().exit(game);
            TestSupport.waitFor(() -> shown().equals("exit success"));
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run under the usual security manager.
            System.setSecurityManager(before);
        }
        assertEquals("exit success", shown());
    }

    @Test
    public void theDemoBridgeInitsAndAnswersTheQueries() throws Exception {
        FusionSDKUtils.initCreate(game);
        FusionSDKUtils.initSDK();
        // Init through the demo bridge reports its result as a toast naming the SDK39 channel.
        TestSupport.waitForToast("调用init函数成功,msg:{\"channelName\":\"SDK39\"}");

        assertEquals("SDK39 1001", FusionSDKUtils.getChannel(game));
        // A second call must answer the same as the first.
        assertEquals("SDK39 1001", FusionSDKUtils.getChannel(game));
        assertEquals("1.4.3", FusionSDKUtils.getVersion());
        assertEquals("SDK39", FusionSDK.getInstance().getSdkName());
        assertEquals("1001", FusionSDK.getInstance().getFsConfig("game_id"));
        assertFalse(FusionSDK.getInstance().isShowExitDialog());
        assertFalse(FusionSDK.getInstance().isSupportMethod("any"));
        assertFalse(FusionSDK.getInstance().isShowUserCenter());
        assertFalse(FusionSDKUtils.logoutBtnIsAdheretUsercenter());
        // With no extras config and no channel user, both answer null.
        assertNull(FusionSDK.getInstance().getExtrasConfig("any"));
        assertNull(FusionSDK.getInstance().getChannelUserInfo());
        assertTrue(FusionSDKUtils.getPhoneIMEI() != null);
        // These calls have no visible result here; the test only requires that they return without
        // throwing.
        FusionSDKUtils.showFloatView("{\"is_show\":\"true\"}");
        FusionSDK.getInstance().setIsLandScape(true);
        FusionSDK.getInstance().callExtMethod(game, "any", "{}");
        FusionSDK.getInstance().showUserCenter(game, true);
    }

    @Test
    public void initWithoutItsConfigFailsWithAToast() throws Exception {
        // Built while shipped is still true, so Robolectric can set the activity up; assets are
        // cut off only before init.
        NoAssetsActivity bare = Robolectric.buildActivity(NoAssetsActivity.class).setup().get();
        bare.shipped = false;
        FusionSDK.getInstance().init(bare, new FsInitParams(), new SDKDemoListener(bare));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Init fails, and SDKDemoListener shows the failure as a toast carrying error code 21001.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("errCode=21001"));
    }

    /** An activity whose package carries no assets, as an app shipped without the SDK config. */
    public static class NoAssetsActivity extends Activity {
        boolean shipped = true;

        @Override
        public android.content.res.AssetManager getAssets() {
            // Throws on any asset access once shipped is false, so anything reading config from
            // assets fails.
            if (!shipped) {
                throw new IllegalStateException("no assets");
            }
            return super.getAssets();
        }
    }

    @Test
    public void crashReportsReachTheCrashReporter() throws Exception {
        FusionSDK.getInstance().reportExceptionUserData(game, "level", "12");
        // The user data must be stored by key in CrashReport, and its app id must be the
        // configured ft0000001.
        assertEquals("12", CrashReport.getUserData(game, "level"));
        assertEquals("ft0000001", CrashReport.getAppID());
        // Only needs to return without throwing.
        FusionSDK.getInstance().reportExceptionData(game, "4", "prompt", "detail");
    }

    @Test
    public void theGamesLifecycleReachesTheAdapterAndItsComponents() throws Exception {
        // Cleared first so that only events from this lifecycle run count.
        Tracking.calls.clear();
        // Pause and stop happen twice; containsAll ignores order and repeats, so it checks that
        // each step reached the tracker at least once.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(Tracking.calls.containsAll(java.util.Arrays.asList("onPause", "onStop", "onStart",
                "onResume", "onDestroy")));
    }
}

/*
 * Drives each sign-in path through Robolectric as a user would: open KxwLoginActivity with
 * openLogin, type into views found by their id names, click, then wait for the next activity, a
 * toast, or the server's record of a request. A local server answers the api calls. TestSupport
 * appends every channel login to logins. Success is checked four ways: exactly one recorded login,
 * the uid carried inside its token, the prefs the screens write (judgeInfo, uidInfo, loginName),
 * and which screens are finishing.
 */
package com.melraria.zwq.kxwansdk.activity;

import static com.belrevex.ft.TestSupport.click;
import static com.belrevex.ft.TestSupport.next;
import static com.belrevex.ft.TestSupport.sessionUid;
import static com.belrevex.ft.TestSupport.type;
import static com.belrevex.ft.TestSupport.view;
import static com.belrevex.ft.TestSupport.waitFor;
import static com.belrevex.ft.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belrevex.ft.TestSupport;
import com.gartavia.utils.ChannelUserInfo;
import com.melraria.zwq.kxwansdk.app.KxwApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * The Kxwan login screens (account and password, visitor, phone and SMS code, register, forgotten
 * password): the first login opens KxwLoginActivity, and each way of signing in starts from it as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
public class KxwLoginScreensTest {
    /**
     * A fresh server for each test. Tests read two things from it: the last request sent to a
     * path, and the SMS code it issued for a phone.
     */
    private StubServer server;
    /**
     * TestSupport fills this with each ChannelUserInfo passed to the channel on a sign-in. An
     * empty list means nobody was signed in.
     */
    private List<ChannelUserInfo> logins;
    /**
     * Built from the low eight decimal digits of nanoTime, for example 1234567890123 % 100000000 =
     * 67890123. Long.toString drops leading zeros, so the suffix can be shorter, and then "138" +
     * id has fewer than eleven digits.
     */
    private final String id = Long.toString(System.nanoTime() % 100000000L);

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Recording starts before any screen opens, so a sign-in from any later step lands in
        // logins.
        logins = TestSupport.recordChannelLogins();
    }

    private KxwLoginActivity openLogin() throws Exception {
        // With no account saved yet, starting Kxwan opens the login screen. next returns that
        // started activity.
        TestSupport.startKxwan();
        return next(KxwLoginActivity.class);
    }

    /**
     * Reads a TextView's current text by its resource id name. The visitor test uses it to read
     * the generated account and password.
     */
    private static String text(Activity a, String idName) {
        return ((TextView) view(a, idName)).getText().toString();
    }

    /**
     * The judge flag the screens store once a sign-in succeeds. It reads as "" when it was never
     * written.
     */
    private static String judge() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("judgeInfo", Context.MODE_PRIVATE)
                .getString("judge", "");
    }

    @Test
    public void loginScreenSendsDeviceInitAndShowsRefusals() throws Exception {
        final String device = "dev" + id;
        // ANDROID_ID is set before the screen opens, so the init request it sends can be matched
        // by its phone_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        KxwLoginActivity login = openLogin();
        // Waits until the last init request carries this device id, rather than accepting any
        // earlier one.
        waitFor(() -> server.lastRequest("api.sample-host.example/api/init") != null
                && device.equals(server.lastRequest("api.sample-host.example/api/init").get("phone_id")));

        type(login, "kxw_et_number", "kxl" + id);
        click(login, "kxw_btn_login");
        // Only the name was typed, so the empty-field refusal shows at once, without going to the
        // server.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        // The account now exists with password "right", so the "wrong" attempt gets past the empty
        // check and is refused by the server.
        TestSupport.register("kxl" + id, "right");
        type(login, "kxw_et_pwd", "wrong");
        click(login, "kxw_btn_login");
        waitForToast("账号或密码错误");
        // Waits for the background request to end, so that isFinishing and logins show its final
        // outcome.
        TestSupport.waitForWorkersToEnd(KxwLoginActivity.class);
        assertFalse(login.isFinishing());
        assertTrue(logins.isEmpty());

        // A result for request code 1 with empty permission and grant arrays must bring up an
        // alert dialog.
        login.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void visitorSeesNewAccountThenIsSignedInAfterCountdown() throws Exception {
        KxwLoginActivity login = openLogin();
        // A server started on a free port and then stopped leaves the proxy pointing at a closed
        // port, so the first visitor attempt fails at the network.
        StubServer unreachable = StubServer.start(0);
        unreachable.useAsProxy();
        unreachable.stop();
        click(login, "kxw_btn_visitor");
        waitForToast("游客登录失败，请重试！");
        TestSupport.waitForWorkersToEnd(KxwLoginActivity.class);
        // Routes back through the live server before the retry.
        server.useAsProxy();

        click(login, "kxw_btn_visitor");
        KxwVisitorLoginActivity visitor = next(KxwVisitorLoginActivity.class);
        String name = text(visitor, "kxw_tv_account");
        // Logging in over HTTP with the name and password shown on the screen proves the visitor
        // account exists on the server. Code "1" is success.
        JSONObject answer = new JSONObject(TestSupport.http("http://api.sample-host.example/api/login",
                "loginName=" + name + "&password=" + text(visitor, "kxw_tv_pwd")));
        assertEquals("1", answer.getString("code"));
        // Files named kxw_<millis>.png that compare above this string were written at or after
        // this moment. A file from the same millisecond is longer than the string, so it also
        // compares above.
        String start = "kxw_" + System.currentTimeMillis();

        // Advancing 4.9 s and then 0.2 s brackets a countdown of about five seconds: no sign-in
        // before it ends, one just after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(logins.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> logins.size() == 1);
        assertEquals(answer.getString("uid"), logins.get(0).getChannel_userid());
        // sessionUid pulls the uid out of the channel token, so both the user id and the session
        // must name the new account.
        assertEquals(answer.getString("uid"), sessionUid(logins.get(0).getChannel_token()));
        assertEquals("2", judge());
        assertTrue(visitor.isFinishing());
        // Exactly one kxw_ PNG newer than start must appear under SDCARD_PATH_ROOT.
        File[] shots = new File(KxwApp.SDCARD_PATH_ROOT).listFiles(
                f -> f.getName().matches("kxw_\\d+\\.png") && f.getName().compareTo(start) > 0);
        assertEquals(1, shots.length);
    }

    @Test
    public void phoneCodeLoginChecksTheCodeAndSignsThePhoneAccountIn() throws Exception {
        KxwLoginActivity login = openLogin();
        click(login, "kxw_tv_phone_login");
        KxwMessageCodeActivity sms = next(KxwMessageCodeActivity.class);
        // No phone was typed, so the code request is refused at once.
        click(sms, "kxw_btn_code");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        String phone = "138" + id;
        type(sms, "kxw_et_phone", phone);
        click(sms, "kxw_btn_code");
        waitForToast("验证码已发送");
        // Prefixing "x" gives a code that cannot match the one the server issued for this phone.
        type(sms, "kxw_et_code", "x" + server.codeFor(phone));
        click(sms, "kxw_btn_login");
        waitForToast("验证码错误");
        // A wrong code keeps the screen open for another try.
        assertFalse(sms.isFinishing());

        type(sms, "kxw_et_code", server.codeFor(phone));
        click(sms, "kxw_btn_login");
        KxwSucceedPhoneLoginActivity done = next(KxwSucceedPhoneLoginActivity.class);
        // A right code opens the result screen and closes the code screen.
        waitFor(sms::isFinishing);
        assertEquals(phone, text(done, "kxw_tv_account"));
        // The channel sign-in only happens once kxw_rl_begin is tapped on the result screen.
        click(done, "kxw_rl_begin");
        waitFor(() -> logins.size() == 1);
        // The uid is read from the extra the result screen was started with.
        String uid = done.getIntent().getStringExtra("uid");
        assertEquals(uid, logins.get(0).getChannel_userid());
        assertEquals(uid, sessionUid(logins.get(0).getChannel_token()));
        // The login screen the flow began on closes as well.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerSignsTheNewAccountInAndClosesTheLoginScreen() throws Exception {
        KxwLoginActivity login = openLogin();
        click(login, "kxw_btn_register");
        KxwRegisterActivity register = next(KxwRegisterActivity.class);
        type(register, "kxw_et_number", "kxr" + id);
        // The password is still empty here, so the same empty-field refusal as on the login screen
        // applies.
        click(register, "kxw_btn_register");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(register, "kxw_et_pwd", "pw" + id);
        click(register, "kxw_btn_register");
        // One wait covers both events, because the login is recorded and the login screen
        // underneath closes on their own timing.
        waitFor(() -> logins.size() == 1 && login.isFinishing());
        // After registering, the channel user id is "". The new uid is found only in uidInfo and
        // in the token.
        assertEquals("", logins.get(0).getChannel_userid());
        String uid = RuntimeEnvironment.getApplication().getSharedPreferences("uidInfo", Context.MODE_PRIVATE).getString("uid", "");
        assertEquals(uid, sessionUid(logins.get(0).getChannel_token()));
        assertEquals("2", judge());
        assertTrue(register.isFinishing());

        // A second register screen is built directly, outside the login flow. Reusing the name
        // must be refused, and logins stays at 1.
        KxwRegisterActivity again = Robolectric.buildActivity(KxwRegisterActivity.class).setup().get();
        type(again, "kxw_et_number", "kxr" + id);
        type(again, "kxw_et_pwd", "other");
        click(again, "kxw_btn_register");
        waitForToast("账号已存在");
        assertEquals(1, logins.size());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneLogsIn() throws Exception {
        String phone = "139" + id;
        // Creates the phone account over HTTP first: request a code, log in with that code, and
        // keep the password the server returns.
        TestSupport.http("http://api.sample-host.example/api/phoneLogin/code", "phone=" + phone);
        String old = new JSONObject(TestSupport.http("http://api.sample-host.example/api/phoneLogin",
                "phone=" + phone + "&code=" + server.codeFor(phone))).getString("password");

        KxwLoginActivity login = openLogin();
        click(login, "kxw_tv_forget");
        KxwResetPwd1Activity reset = next(KxwResetPwd1Activity.class);
        // A 137 phone with the same suffix was never registered.
        type(reset, "kxw_et_phone", "137" + id);
        click(reset, "kxw_btn_code");
        waitForToast("该手机号未注册");

        type(reset, "kxw_et_phone", phone);
        click(reset, "kxw_btn_code");
        // Waits for the passwordFind request naming this phone. That is the step that issues the
        // code checked below.
        waitFor(() -> phone.equals(server.lastRequest("api.sample-host.example/api/passwordFind").get("phone")));
        // The view is captured once, so both visibility checks look at the same instance.
        View newPwd = view(reset, "kxw_ll_pwd");
        type(reset, "kxw_et_code", "x" + server.codeFor(phone));
        click(reset, "kxw_btn_check");
        waitForToast("验证码错误");
        // The new-password section stays GONE until a code checks out.
        assertEquals(View.GONE, newPwd.getVisibility());
        type(reset, "kxw_et_code", server.codeFor(phone));
        click(reset, "kxw_btn_check");
        waitFor(() -> newPwd.getVisibility() == View.VISIBLE);
        type(reset, "kxw_et_pwd", "new" + id);
        click(reset, "kxw_btn_confirm");
        waitForToast("密码修改成功");
        // Only the reset screen closes. The login screen under it is still usable.
        assertTrue(reset.isFinishing());

        type(login, "kxw_et_number", phone);
        // The password from the first phone login must no longer work.
        type(login, "kxw_et_pwd", old);
        click(login, "kxw_btn_login");
        waitForToast("账号或密码错误");
        type(login, "kxw_et_pwd", "new" + id);
        click(login, "kxw_btn_login");
        waitFor(() -> logins.size() == 1);
        // After signing in, the loginName pref holds the phone that was typed.
        assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("loginName", Context.MODE_PRIVATE)
                .getString("loginName", ""));
        assertTrue(login.isFinishing());
    }
}

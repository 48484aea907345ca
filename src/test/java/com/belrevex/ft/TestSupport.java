package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.container.JuHeSdkContainer_AnHuiGS;
import com.gartavia.utils.ChannelUserInfo;
import com.melraria.zwq.kxwansdk.activity.KxwLoginActivity;
import com.melraria.zwq.kxwansdk.activity.NotificationStarterActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the tests share: one stub server for the whole run (the app reaches it through the proxy
 * settings), the permissions a user grants, a wait that runs the main looper meanwhile, and view
 * look-ups by the id names the screens use.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until no thread runs code of cls's inner classes: the screen's worker threads have ended. */
    public static void waitForWorkersToEnd(final Class<?> cls) throws Exception {
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(cls.getName() + "$")));
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        return (T) activity.findViewById(activity.getResources()
                .getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }

    /** Makes an account at the stub's Kxwan API, as the register screen does. */
    public static void register(String loginName, String password) throws Exception {
        http("http://api.sample-host.example/api/register", "loginName=" + loginName + "&password=" + password);
    }

    /** POSTs the body (GET when it is null) through the proxy and answers the page. */
    public static String http(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    /** Records what the JuHe layer's login callback (JuHeSdkContainer_AnHuiGS.lcb) receives. */
    public static List<ChannelUserInfo> recordChannelLogins() {
        final List<ChannelUserInfo> logins = new ArrayList<>();
        JuHeSdkContainer_AnHuiGS.lcb = new OnChannelLoginCallback() {
            @Override
            public void onLoginSuccess(ChannelUserInfo userInfo) {
                logins.add(userInfo);
            }

            @Override
            public void onLoginFailed(String msg) {
            }
        };
        return logins;
    }

    /** Opens Kxwan as the container's doChannelLogin does: gid 101 and the channel's keys. */
    public static void startKxwan() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(NotificationStarterActivity.class, new Intent(app, NotificationStarterActivity.class)
                .putExtra("gid", "101").putExtra("api_key", "kxw-api-key").putExtra("secret_key", "kxw-secret-key")).setup();
    }

    /** Waits for a screen to start another, which must be a cls, and builds it (older starts dropped). */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers an account and signs it in on KxwLoginActivity (after startKxwan); answers its uid. */
    public static String signIn(final List<ChannelUserInfo> logins, String name, String pwd) throws Exception {
        register(name, pwd);
        Activity login = Robolectric.buildActivity(KxwLoginActivity.class).setup().get();
        type(login, "kxw_et_number", name);
        type(login, "kxw_et_pwd", pwd);
        final int before = logins.size();
        click(login, "kxw_btn_login");
        waitFor(() -> logins.size() > before);
        return sessionUid(logins.get(before).getChannel_token());
    }

    /** The uid of the Kxwan session that scode names, as the JuHe server finds it. */
    public static String sessionUid(String scode) throws Exception {
        return new JSONObject(http("http://juhe.server.example/login", "channel_token=" + scode)).getString("channel_userid");
    }
}

/*
 * Tests the recharge, pay, withdraw and distribution screens by building each activity directly
 * with Robolectric, after setUp starts Kxwan and records channel logins. The screens read the
 * current user from prefs, so tests commit uidInfo, uinfo or distributionToken before building a
 * page. A uid of "0" leads to the BAD_KEY refusal. load builds a page and waits up to three
 * seconds for its WebView's address. Where a page waits on a request, server.delay holds that
 * answer back by one second, still inside load's wait.
 */
package com.melraria.zwq.kxwansdk.activity;

import static com.belrevex.ft.TestSupport.view;
import static com.belrevex.ft.TestSupport.waitFor;
import static com.belrevex.ft.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belrevex.ft.TestSupport;
import com.gartavia.utils.ChannelUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * The Kxwan pay screens' own rules and the withdraw and distribution pages, for a user
 * signed in on KxwLoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class KxwPagesTest {
    /**
     * The distribution page address. The token is appended directly after "token=".
     */
    private static final String DIS = "http://api.distribution.example/api/dis/?token=";
    /**
     * The toast shown when the server refuses the signed-in key, for example with uid "0".
     */
    private static final String BAD_KEY = "登录已失效，请重新登录";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A volume-up key press. The web pages must not close when they receive it.
     */
    private static final KeyEvent VOLUME = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
    private final String id = Long.toString(System.nanoTime() % 100000000L);
    private StubServer server;
    private List<ChannelUserInfo> logins;
    /**
     * The activity most recently built by load. Tests keep using it after load returns.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        logins = TestSupport.recordChannelLogins();
        TestSupport.startKxwan();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Builds row 3 of the pay-way list from the adapter. In these tests that row carries "OK币".
     */
    private View coinRow(Activity way) {
        ListView list = view(way, "kxw_lv_way");
        return list.getAdapter().getView(3, null, list);
    }

    /**
     * commit writes the balance before setup runs, so the screen reads the new value. The price is
     * fixed at 6.
     */
    private static Activity rechargeWay(String kxcoin) {
        RuntimeEnvironment.getApplication().getSharedPreferences("uinfo", Context.MODE_PRIVATE).edit().putString("kxcoin", kxcoin).commit();
        return Robolectric.buildActivity(KxwRechargeWayActivity.class,
                new Intent().putExtra("money", "6")).setup().get();
    }

    /** Opens the page (kept in page) and answers the address its WebView loads (null when it loads none). */
    private String load(Class<? extends Activity> cls, Intent intent) throws Exception {
        page = Robolectric.buildActivity(cls, intent).setup().get();
        final WebView web = view(page, "web");
        // Polls until the WebView has loaded any URL or 3000 ms have passed. A page that never
        // loads gives null instead of hanging.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null || System.currentTimeMillis() > end);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void okCoinRowIsOfferedOnlyWhenTheBalanceCoversThePrice() {
        // 599 must be refused and 600 accepted for a price of 6, so 600 is the least balance that
        // covers it.
        Activity shortWay = rechargeWay("599");
        ListView list = view(shortWay, "kxw_lv_way");
        View coins = coinRow(shortWay);
        assertFalse(coins.isClickable());
        // Clicking the disabled row through the list still must not pick it.
        list.performItemClick(coins, 3, 3);
        assertFalse(shortWay.isFinishing());
        // Row 0 stays usable and returns its label as the data extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("支付宝", shadowOf(shortWay).getResultIntent().getStringExtra("data"));

        Activity way = rechargeWay("600");
        coins = coinRow(way);
        assertTrue(coins.isClickable());
        coins.performClick();
        assertTrue(way.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(way).getResultCode());
        assertEquals("OK币", shadowOf(way).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void webPayRefusedByTheServerShowsItsMessageAndOpensNoBrowser() throws Exception {
        // uid "0" makes the server refuse the pay request.
        prefs("uidInfo").edit().putString("uid", "0").commit();
        // Clears earlier starts, so the check below only sees activities started by this screen.
        shadowOf(app).clearNextStartedActivities();
        Activity pay = Robolectric.buildActivity(KxwRechargeActivity.class, new Intent().putExtra("orderOn", "KX" + id)
                .putExtra("amount", "6").putExtra("serverId", "1").putExtra("roleName", "r").putExtra("roleLevel", "1")).setup().get();
        waitForToast(BAD_KEY);
        // Waits 800 ms and then drains the main looper, so a late browser launch would be queued
        // before asserting that none started.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withdrawPageLoadsTheServersAddressOrClosesWithItsMessage() throws Exception {
        String uid = TestSupport.signIn(logins, "kxw" + id, "pw");
        Intent intent = new Intent().putExtra("amount", "10").putExtra("serverId", "1").putExtra("roleName", "r").putExtra("attach", "a");
        server.delay("api.sdk-service.example/api/withdrawals/index", 1000);
        // The expected address is built from the signed-in uid and the amount extra.
        assertEquals("http://api.sdk-service.example/api/withdrawals/page?uid=" + uid + "&amount=10",
                load(KxwWithDrawActivity.class, intent));
        // The volume key is ignored and the page stays open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, VOLUME);
        assertFalse(page.isFinishing());

        // With uid "0" the same request is refused, and the page closes after showing the server's
        // message.
        prefs("uidInfo").edit().putString("uid", "0").commit();
        Activity refused = Robolectric.buildActivity(KxwWithDrawActivity.class, intent).setup().get();
        waitForToast(BAD_KEY);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void distributionTokenIsFetchedUnlessAValidOneIsCachedForThisUser() throws Exception {
        String uid = TestSupport.signIn(logins, "kxd" + id, "pw");
        // Caches the distribution login under the keys token, uid, gid and timeOut.
        SharedPreferences cache = prefs("distributionToken");
        server.delay("api.distribution.example/api/autoLogin", 1000);
        String url = load(KxwDistributionSystemActivity.class, new Intent());
        // On first load the token is fetched, then stored and used in the address.
        assertEquals(DIS + cache.getString("token", ""), url);
        assertEquals(uid, cache.getString("uid", ""));
        assertEquals("101", cache.getString("gid", ""));
        // Fetching the address returns a page that names this uid, so the stored token belongs to
        // it.
        assertTrue(TestSupport.http(url, null).contains("分销 uid " + uid));

        // Only the token is swapped. Its timeOut is still in the future, so the page reuses it
        // without a fetch.
        cache.edit().putString("token", "cached").commit();
        assertEquals(DIS + "cached", load(KxwDistributionSystemActivity.class, new Intent()));

        // timeOut is in seconds. Now minus one, for example 1000 - 1 = 999, is already past, so a
        // new token is fetched and timeOut moves beyond now.
        cache.edit().putString("timeOut", Long.toString(System.currentTimeMillis() / 1000 - 1)).commit();
        url = load(KxwDistributionSystemActivity.class, new Intent());
        assertNotEquals(DIS + "cached", url);
        assertEquals(DIS + cache.getString("token", ""), url);
        assertTrue(Long.parseLong(cache.getString("timeOut", "0")) > System.currentTimeMillis() / 1000);

        // A cached entry for a different uid is not reused, even with a token present. It is
        // overwritten with this uid.
        cache.edit().putString("uid", "someone else").putString("token", "cached").commit();
        assertNotEquals(DIS + "cached", load(KxwDistributionSystemActivity.class, new Intent()));
        assertEquals(uid, cache.getString("uid", ""));
    }

    @Test
    public void distributionPageSharesToQqAndWeChatAndKeepsOtherSitesOut() throws Exception {
        // Presets every cache key, with timeOut ten minutes ahead, so the page loads without
        // fetching.
        prefs("uidInfo").edit().putString("uid", "1").commit();
        prefs("distributionToken").edit().putString("uid", "1").putString("gid", "101").putString("token", "t")
                .putString("timeOut", Long.toString(System.currentTimeMillis() / 1000 + 600)).commit();
        assertEquals(DIS + "t", load(KxwDistributionSystemActivity.class, new Intent()));
        // The JS bridge is created directly to call share as the page's script would.
        KxwDistributionSystemActivity.JSInterface js = ((KxwDistributionSystemActivity) page).new JSInterface();
        // An 8×8 PNG written to a temp file. Its file URI goes in the share json's path.
        File thumb = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String json = "{\"title\":\"t\",\"description\":\"d\",\"url\":\"http://api.distribution.example/s\",\"path\":\"" + thumb.toURI() + "\"}";
        js.share("share:qq:friends", json);
        waitForToast("分享成功");
        js.share("share:wx:friends", json);
        // The wx share logs under the WXAPI tag. Its first message must not end in "thumb none",
        // which shows the thumbnail was read from path.
        waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("WXAPI").get(0).msg.endsWith("thumb none"));

        WebView web = view(page, "web");
        // A foreign address does not replace the loaded page. Instead it starts another activity
        // with that address as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        assertEquals(DIS + "t", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/", shadowOf(page).getNextStartedActivity().getDataString());
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, VOLUME);
        assertFalse(page.isFinishing());
        // The "finish" action closes the page.
        js.share("finish", "");
        assertTrue(page.isFinishing());
    }
}

/*
 * Checks what later starts of Kxwan open once accounts are saved. Each test signs accounts in
 * through signIn, which adds to logins, then calls startKxwan again and takes the screen that
 * opens. Which screen that is depends on the judgeInfo flag and the list of saved users.
 * Countdowns are bracketed by advancing the main looper by hand, and the count of recorded logins
 * shows whether a sign-in happened.
 */
package com.melraria.zwq.kxwansdk.activity;

import static com.belrevex.ft.TestSupport.next;
import static com.belrevex.ft.TestSupport.sessionUid;
import static com.belrevex.ft.TestSupport.signIn;
import static com.belrevex.ft.TestSupport.view;
import static com.belrevex.ft.TestSupport.waitFor;
import static com.belrevex.ft.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.ft.TestSupport;
import com.gartavia.utils.ChannelUserInfo;
import com.melraria.zwq.kxwansdk.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Returning users: a later start of Kxwan skips the login screen. Judge "2" signs the last account in
 * by itself, judge "1" (after a logout) lets the user pick one of this game's saved accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class KxwReturningUserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String id = Long.toString(System.nanoTime() % 100000000L);
    /**
     * Grows by one with each sign-in, including those done by signIn, so counts below include the
     * setup sign-ins.
     */
    private List<ChannelUserInfo> logins;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        logins = TestSupport.recordChannelLogins();
        TestSupport.startKxwan();
    }

    @Test
    public void autoLoginSignsTheLastAccountInOrFallsBackToTheLoginScreen() throws Exception {
        // After this sign-in logins holds one entry, and the next start goes to the auto-login
        // screen.
        String uid = signIn(logins, "kxa" + id, "pw");
        TestSupport.startKxwan();
        KxwAutoLoginActivity auto = next(KxwAutoLoginActivity.class);
        assertEquals("kxa" + id, ((TextView) view(auto, "kxw_tv_account")).getText().toString());
        // Advancing 2.9 s and then 0.2 s brackets a countdown of about three seconds: still one
        // login before it ends, two just after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, logins.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> logins.size() == 2);
        assertEquals(uid, sessionUid(logins.get(1).getChannel_token()));
        assertTrue(auto.isFinishing());

        // Saves an entry for the same name and uid with key "stale". The next auto sign-in is then
        // refused and falls back to the login screen, with no login added.
        UserInfo stale = new UserInfo();
        stale.setGid("101");
        stale.setLoginName("kxa" + id);
        stale.setUid(uid);
        stale.setKey("stale");
        KxwBaseActivity.addUser(app, stale);
        TestSupport.startKxwan();
        KxwAutoLoginActivity refused = next(KxwAutoLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForToast("登录已失效，请重新登录");
        next(KxwLoginActivity.class);
        assertTrue(refused.isFinishing());
        assertEquals(2, logins.size());
    }

    @Test
    public void afterLogoutTheUserPicksOneOfThisGamesSavedAccounts() throws Exception {
        String uid1 = signIn(logins, "kxb" + id, "pw");
        signIn(logins, "kxc" + id, "pw");
        UserInfo otherGame = new UserInfo();
        otherGame.setGid("102");
        otherGame.setLoginName("kxo" + id);
        // Gid "102" marks another game's account, which must be left out of the pick list.
        KxwBaseActivity.addUser(app, otherGame);
        // Judge "1" makes the next start open the account picker instead of signing in by itself.
        app.getSharedPreferences("judgeInfo", Context.MODE_PRIVATE).edit().putString("judge", "1").commit();

        TestSupport.startKxwan();
        KxwAccountLoginActivity pick = next(KxwAccountLoginActivity.class);
        ListView list = view(pick, "kxw_lv_account");
        ListAdapter names = list.getAdapter();
        // Only this game's two accounts appear, in the order they were signed in.
        assertEquals(2, names.getCount());
        assertEquals("kxb" + id, names.getItem(0));
        assertEquals("kxc" + id, names.getItem(1));
        // Picking the first account signs uid1 in as the third login and sets judge back to "2".
        list.performItemClick(names.getView(0, null, list), 0, 0);
        waitFor(() -> logins.size() == 3);
        assertEquals(uid1, sessionUid(logins.get(2).getChannel_token()));
        assertEquals("2", app.getSharedPreferences("judgeInfo", Context.MODE_PRIVATE).getString("judge", ""));
        assertTrue(pick.isFinishing());
    }
}

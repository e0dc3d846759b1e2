/*
 * Exercises LoginActivity's form against StubServer; submit fills the account and password fields
 * and presses the login button. A good login is followed into UserDataCache, the default
 * preferences, a broadcast and the start of MainActivity. The blank-field and wrong-password paths
 * are checked to leave the user logged out.
 */
package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.bralevo.data.cache.UserDataCache;
import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void start() {
        StubServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void loginStoresUserAndPrefsAndOpensMain() {
        submit("13800000001", "123456");
        // Login answers asynchronously, so this peeks without consuming until a start is recorded;
        // getNextStartedActivity below then takes it.
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000001", UserDataCache.getSingle().getAccount());
        assertEquals("123456", UserDataCache.getSingle().getPassword());
        // Balance and hotcall are not typed into the form, so their presence shows the server's
        // user info was parsed into the cache.
        assertEquals("50.00", UserDataCache.getSingle().getUserInfo().balance);
        assertEquals("4008001234", UserDataCache.getSingle().getUserInfo().app.hotcall);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertTrue(prefs.getString("userInfo", "").contains("\"service_wx\":\"shopkefu01\""));
        assertEquals("tk-13800000001", prefs.getString("token", ""));
        assertEquals("连衣裙,耳机,面膜,坚果,充电宝", prefs.getString("hot_search", ""));
        // Index 0 holds the broadcast the login sent, and its action must be update_login_data.
        assertEquals("update_login_data", shadowOf(login.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordStopWithTheirMessage() {
        submit("", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // A single space counts as no password, so the field is trimmed before the check.
        submit("13800000001", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Waits a full second of wall time and then expects the same toast, showing that a blank
        // field sends no request whose reply would replace it.
        long end = System.currentTimeMillis() + 1000;
        Idle.until(() -> System.currentTimeMillis() > end);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        submit("13800000001", "000000");
        Idle.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a failed login the cached account reads as an empty string.
        assertEquals("", UserDataCache.getSingle().getAccount());
    }
}

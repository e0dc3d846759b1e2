/*
 * Robolectric tests for two account screens, each run after a login through LoginActivity against
 * StubServer. Feedback must refuse blank text and close after a sent message. The store manager
 * login must stay open on bad credentials, and on good ones it must close and open the store page
 * in WebViewActivity.
 */
package com.bralevo.activity.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralevo.activity.*;
import com.ntsshop.taolebao.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class ManagerActivitiesTest {

    @Before
    public void login() {
        StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.doLogin(login, "13800000001", "123456");
        // doLogin finishes the login activity once the server accepts, so waiting on isFinishing
        // makes the login complete before each test.
        Idle.until(login::isFinishing);
    }

    /**
     * Fills one EditText and clicks a button; every check in these tests uses this pattern.
     */
    private static void send(Activity a, int box, String text, int button) {
        ((EditText) a.findViewById(box)).setText(text);
        a.findViewById(button).performClick();
    }

    @Test
    public void feedbackNeedsTextThenIsSentAndCloses() {
        Activity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        send(f, R.id.feedback_content, " ", R.id.feedback_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        send(f, R.id.feedback_content, "回拨很好用", R.id.feedback_submit);
        Idle.until(f::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeLoginOpensTheStorePageOrShowsTheMessage() {
        Activity m = Robolectric.buildActivity(ManagerStoreLoginActivity.class).setup().get();
        ((EditText) m.findViewById(R.id.manager_account)).setText("store01");
        // The account typed above is kept for both attempts; only the password changes.
        send(m, R.id.manager_password, "wrong", R.id.manager_login);
        Idle.until(() -> "店长账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m.isFinishing());
        send(m, R.id.manager_password, "store123", R.id.manager_login);
        Idle.until(m::isFinishing);
        Intent web = shadowOf(m).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName() + " http://shop-api.example/page/store", web.getComponent().getClassName() + " " + web.getStringExtra("url"));
    }
}

/*
 * Robolectric tests of the verification-code screen, run against StubServer. One test follows a
 * login that asks for a code through a wrong code and the resend countdown, ending in
 * MainActivity. The other checks the local length rules for the code.
 */
package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ValidateActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    /**
     * Types the code and presses confirm. Results appear as toasts, either at once or after a
     * server reply.
     */
    private static void enter(ValidateActivity validate, String code) {
        ((EditText) validate.findViewById(R.id.edit_validate)).setText(code);
        validate.findViewById(R.id.button_sure).performClick();
    }

    @Test
    public void codeLoginVerifiesWrongCodeResendAndRightCode() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_button).performClick();
        // The login reply arrives asynchronously. Peeking waits without consuming the Intent,
        // which the next line then takes.
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ValidateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000002", intent.getStringExtra("number"));
        assertEquals("1", intent.getStringExtra("type"));

        // The Intent that the login produced is fed to a new ValidateActivity, so it carries
        // number and type "1".
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, intent).setup().get();
        assertEquals("验证码已通过语音电话发送，请注意接听", ((TextView) validate.findViewById(R.id.err_lable)).getText().toString());
        enter(validate, "0000");
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        Button resend = validate.findViewById(R.id.button_replaylisten);
        assertFalse(resend.isClickable());
        // Each turn advances the main looper by 200 ms and also sleeps 200 ms of real time, so a
        // countdown on either clock can end. After 70 s of wall time the loop stops and the text
        // assertion fails.
        for (long end = System.currentTimeMillis() + 70000; !resend.isClickable() && System.currentTimeMillis() < end; Thread.sleep(200)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("重听", resend.getText().toString());
        resend.performClick();
        // A resend restarts the countdown, which makes the button unclickable again.
        Idle.until(() -> !resend.isClickable());

        enter(validate, "2468");
        // The start of MainActivity is read from the login activity's shadow, not from the
        // validate activity's shadow.
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(validate.isFinishing());
    }

    @Test
    public void emptyAndOutOfRangeCodesAreStopped() {
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class,
                new Intent().putExtra("number", "13800000002").putExtra("type", "1")).setup().get();
        // A single space counts as empty. "1" falls below the 2-character minimum, and the
        // 11-character code is above the 10-character maximum.
        enter(validate, " ");
        assertEquals("请输入验证码。", ShadowToast.getTextOfLatestToast());
        enter(validate, "1");
        assertEquals("请输入2-10位的验证码。", ShadowToast.getTextOfLatestToast());
        enter(validate, "12345678901");
        assertEquals("请输入2-10位的验证码。", ShadowToast.getTextOfLatestToast());
    }
}

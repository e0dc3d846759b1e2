/*
 * Covers SplashActivity's launch work and where it goes next. next() waits for a start intent that
 * names a component and returns it. The tests check the contacts service start and the chain of
 * permission requests, then the choice among guide, login and main, driven by the first_pref flag
 * and the cached account. They also check the update prompt for an old installed version, the
 * forced-update prompt, and the splash ad, which is cached on one launch and shown on the next.
 */
package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.newcontact.ContactService;
import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static Intent next(SplashActivity splash) {
        Intent[] next = new Intent[1];
        // Start intents without a component, such as those recorded for permission requests, are
        // consumed and skipped.
        Idle.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void launchStartsContactsWalksPermissionChainAndStartsPush() {
        PushManager.startWork(null, 0, null);
        // CAMERA is granted up front, so it is never requested and request code 3 is skipped in
        // the loop below.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(ContactService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        String[] chain = {"READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "CAMERA", "READ_PHONE_STATE", "READ_CONTACTS",
                "WRITE_CONTACTS", "READ_CALL_LOG", "WRITE_CALL_LOG", "CALL_PHONE"};
        ShadowActivity.PermissionsRequest last = null;
        // Request codes run 1 to 9 and index the chain array, with chain[code - 1] the permission
        // expected for each code. Each request is answered, granted for even codes and denied for
        // odd ones, and the next request must come whatever the answer was.
        for (int code = 1; code <= 9; code++) {
            if (code == 3) {
                continue;
            }
            last = shadowOf(splash).getLastRequestedPermission();
            assertEquals("android.permission." + chain[code - 1], last.requestedPermissions[0]);
            assertEquals(code, last.requestCode);
            // Answers the recorded request as the permission dialog would, with the names and one
            // result code in the extras.
            shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", last.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                            new int[]{code % 2 == 0 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        }
        // After CALL_PHONE, the last in the chain, no further request is made.
        assertSame(last, shadowOf(splash).getLastRequestedPermission());
        // Push setup follows the chain; the wait ends once PushManager reports the app id.
        Idle.until(() -> "stubpush0001".equals(PushManager.getAppId()));
    }

    @Test
    public void jumpGoesToGuideThenLoginThenMainAfterTheUpdatePrompt() {
        // With fresh preferences, the first launch goes to the guide.
        assertEquals(GuideActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());

        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        // An installed versionCode of 0 is older than the server's, which brings up the cancelable
        // update prompt, while login still opens and the splash finishes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本上线，购物更省钱", shadowOf(prompt).getMessage().toString());
        assertTrue(shadowOf(prompt).isCancelable());
        assertTrue(splash.isFinishing());

        // With an account cached, the same launch opens MainActivity instead of LoginActivity.
        UserDataCache.getSingle().setAccount("13800000001");
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());
    }

    @Test
    public void forcedNewerVersionKeepsSplashBehindPrompt() {
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        // This account is answered with a forced update: the prompt cannot be cancelled, and four
        // seconds later the splash still has not finished, so it does not move past the prompt.
        UserDataCache.getSingle().setAccount("13800000003");
        UserDataCache.getSingle().setPassword("111111");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本2.0：修复回拨问题，必须更新后使用", shadowOf(prompt).getMessage().toString());
        assertFalse(shadowOf(prompt).isCancelable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void cachedAdShowsOnNextLaunchAndOpensItsLink() {
        // The first launch only fetches the ad and caches its image url and link joined by a
        // comma.
        Robolectric.buildActivity(SplashActivity.class).setup();
        String ad = "http://shop-api.example/img/splash_ad.png,http://shop-api.example/page/activity";
        Idle.until(() -> ad.equals(UserDataCache.getSingle().getAdImageUrl()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.iv_welcome);
        // The wait ends only when the view holds a bitmap 16 pixels wide, the size expected of the
        // cached ad image.
        Idle.until(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16);
        // Tapping the ad opens WebViewActivity with the link half of the cached pair.
        image.performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop-api.example/page/activity", web.getStringExtra("url"));
    }
}

/*
 * Tests the account screens after the login in @Before, each opened either as a page of
 * MainActivity or as a fragment hosted by AtyContainer through its "fgt" extra. Most checks click
 * a view and inspect the next started intent. shown reduces that intent to the hosted fragment
 * class, the target class, or the class plus one extra, so a single equality covers where a click
 * leads. Idle.until runs the main looper so that asynchronous server replies are applied before
 * each assertion.
 */
package com.bralevo.wongxd.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.bralavik.activity.*;
import com.bralevo.activity.*;
import com.bralevo.activity.manager.*;
import com.bralevo.activity.share.ShareActivity;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.*;
import com.bralevo.wongxd.AtyContainer;
import com.google.gson.Gson;
import com.ntsshop.taolebao.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentsTest {

    @Before
    public void login() {
        StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.doLogin(login, "13800000001", "123456");
        // The login activity is expected to finish once the server accepts the account; waiting
        // for that makes the account in UserDataCache available to every test.
        Idle.until(login::isFinishing);
        // Intents started during login are cleared so that getNextStartedActivity in the tests
        // does not return them.
        shadowOf(login).clearNextStartedActivities();
    }

    private static FragmentActivity open(Class<?> fgt) {
        return Robolectric.buildActivity(AtyContainer.class, new Intent().putExtra("fgt", fgt.getName())).setup().get();
    }

    private static String text(Object v, int id) {
        // Accepts either a view or an activity, so the same helper can read labels from a page or
        // from a list row.
        return ((TextView) (v instanceof View ? ((View) v).findViewById(id) : ((Activity) v).findViewById(id))).getText().toString();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String shown(Intent i, String extra) {
        String cls = i.getComponent().getClassName();
        // For AtyContainer the hosted fragment's class name is returned. With a null extra only
        // the target class name is returned.
        return cls.equals(AtyContainer.class.getName()) ? i.getStringExtra("fgt") : extra == null ? cls : cls + " " + i.getStringExtra(extra);
    }

    @Test
    public void meShowsAccountAndEveryEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(3, false);
        Idle.until(() -> main.findViewById(R.id.tv_money) != null);
        assertEquals("账户：13800000001 话费余额：" + UserDataCache.getSingle().getUserInfo().balance + "元 购物余额：20.00元",
                text(main, R.id.tv_account) + " " + text(main, R.id.tv_money) + " " + text(main, R.id.tv_gouwu_yue));
        // Pairs of view id and expected target class, read two at a time by the loop below;
        // ll_my_card and ll_youhuiquan both lead to MyCouponActivity.
        Object[] entries = {R.id.tv_setting, FgtSetting.class, R.id.rl_info, FgtInfo.class, R.id.ll_wodeshoucang, FgtFavorit.class,
                R.id.ll_liulanjilu, FgtLog.class, R.id.ll_charge_center, FgtCharge.class, R.id.ll_my_card, MyCouponActivity.class,
                R.id.ll_youhuiquan, MyCouponActivity.class, R.id.ll_wodedingdan, OrderActivity.class,
                R.id.ll_admin_login, ManagerStoreLoginActivity.class, R.id.ll_feedback, FeedBackActivity.class};
        for (int i = 0; i < entries.length; i += 2) {
            assertEquals(((Class<?>) entries[i + 1]).getName(), shown(click(main, (Integer) entries[i]), null));
        }
        String web = WebViewActivity.class.getName() + " http://home.shop.example/sm/";
        assertEquals(web + "index/u/13800000001/aid/stubapp", shown(click(main, R.id.ll_question), "url"));
        assertEquals(web + "aboutme/u/13800000001/aid/stubapp", shown(click(main, R.id.ll_about), "url"));
        Intent dial = click(main, R.id.ll_kefu);
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", dial.getAction() + " " + dial.getDataString());
        // A lambda can't assign a local variable, so the share intent is kept in a one-element
        // array that the polling condition fills once the screen is started.
        Intent[] share = {click(main, R.id.ll_tuijianhaoyou)};
        Idle.until(() -> (share[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName() + " http://shop-api.example/page/download?u=13800000001", shown(share[0], "share_url"));
        assertEquals("http://shop-api.example/img/share_13800000001.png", share[0].getStringExtra("share_img"));
    }

    @Test
    public void infoShowsAccountAndBackClosesChargeOpensRecharge() {
        Activity info = open(FgtInfo.class);
        assertEquals("13800000001 " + UserDataCache.getSingle().getUserInfo().balance + " 20.00 2030-12-31", text(info, R.id.tv_account) + " "
                + text(info, R.id.user_balance) + " " + text(info, R.id.tv_huafeiyue) + " " + text(info, R.id.tv_zhanghuyouxiaoqi));
        info.findViewById(R.id.iv_return).performClick();
        assertTrue(info.isFinishing());
        Activity charge = open(FgtCharge.class);
        assertEquals(RechargeActivity.class.getName() + " 充值卡充值", shown(click(charge, R.id.ll_card_recharge), "title"));
        assertEquals(WebViewActivity.class.getName() + " http://shop-api.example/page/pay", shown(click(charge, R.id.ll_online_recharge), "url"));
    }

    @Test
    public void settingUpgradeClearAndLogout() {
        Activity setting = open(FgtSetting.class);
        setting.findViewById(R.id.ll_upgrade).performClick();
        // With no newer version cached the upgrade check only toasts. After setVersionInfo stores
        // version 2, the second click is expected to show a dialog instead, so the toast count
        // stays at 1.
        assertEquals("此版本已为最新版本", ShadowToast.getTextOfLatestToast());
        String newer = "{\"version\":2,\"msg\":\"新版本\",\"url\":\"http://shop-api.example/page/download\"}";
        AppCache.getSingle().setVersionInfo(newer, new Gson().fromJson(newer, VersionInfo.class));
        setting.findViewById(R.id.ll_upgrade).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", shadowOf(prompt).getMessage().toString());
        // The positive button is expected to start a view intent for the download URL held in the
        // cached version info.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://shop-api.example/page/download", shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        CookieManager.getInstance().setCookie("http://home.shop.example/", "s=1");
        // Logout is expected to open the login screen, blank the cached account, empty the default
        // preferences and remove the cookie set just above.
        assertEquals(LoginActivity.class.getName(), shown(click(setting, R.id.ll_logout), null));
        assertEquals("", UserDataCache.getSingle().getAccount());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(setting).getAll().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://home.shop.example/"));
        assertTrue(setting.isFinishing());
    }

    /**
     * Waits about one second of wall-clock time while still running the looper, for cases with no
     * state to poll, such as a load that should not happen.
     */
    private static void settle() {
        long t = System.currentTimeMillis() + 1000;
        Idle.until(() -> System.currentTimeMillis() > t);
    }

    @Test
    public void favoritesPageOnlyAfterItemsDeleteAndOpen() throws Exception {
        FragmentActivity a = open(FgtFavorit.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        Idle.until(() -> rv.getChildCount() > 0);
        int rows = rv.getAdapter().getItemCount();
        Object fgt = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Field page = FgtFavorit.class.getDeclaredField("page");
        page.setAccessible(true);
        // page is private and read by reflection; it is 2 after the first load. Dragging up by 200
        // pixels asks for more, and the test expects both page and row count to stay the same.
        assertEquals(2, page.getInt(fgt));
        Pull.drag(a.findViewById(R.id.srl), -200);
        settle();
        assertEquals(2, page.getInt(fgt));
        assertEquals(rows, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        assertEquals(CommodityDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        rv.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting the first row is expected to shrink the adapter by one once the server reply is
        // applied.
        Idle.until(() -> rv.getAdapter().getItemCount() == rows - 1);
    }

    @Test
    public void logListsViewedItemsPagesAndOpens() {
        // Each detail screen is opened and waited on until its title shows. Eleven ids are visited
        // so the log holds more than its first page of 10.
        for (String id : "1002 1004 1005 1006 1007 1008 1010 1012 1014 1018 1022".split(" ")) {
            Activity d = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("item_id", id)).setup().get();
            Idle.until(() -> text(d, R.id.commenty_title).length() > 0);
        }
        Activity a = open(FgtLog.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        Idle.until(() -> rv.getChildCount() > 0);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("懒人折叠收纳箱", text(rv.getChildAt(0), R.id.tv_name));
        rv.getChildAt(0).performClick();
        // The last visited id, 1022, is expected in the first row.
        assertEquals("1022", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
        // Scrolling to row 9 and settling puts the list at its end, so the upward drag loads
        // entries past the first 10.
        rv.scrollToPosition(9);
        settle();
        Pull.drag(a.findViewById(R.id.srl), -200);
        Idle.until(() -> rv.getAdapter().getItemCount() > 10);
    }
}

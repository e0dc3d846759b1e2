/*
 * Tests the personal center and the screens reached from it. Before each test, a login runs
 * through LoginActivity.doLogin against StubServer, so UserDataCache holds the server's user info.
 * One test covers the refresh that repaints the account and balances, the bill query page, the
 * share and validity dialogs, and every entry button through to logout. Another destroys the
 * screen while its refresh is pending and lets three seconds pass. The rest check that an
 * exchanged item appears in the coupon list, and that card recharge checks its fields, rejects a
 * wrong password, credits 30 once and refuses a second use.
 */
package com.bralevo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.widget.*;

import com.bralavik.activity.*;
import com.bralevo.activity.manager.*;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.ntsshop.taolebao.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.URL;
import java.time.Duration;
import java.util.*;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Before
    public void login() {
        StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.doLogin(login, "13800000001", "123456");
        Idle.until(login::isFinishing);
        // Clears the start recorded by the login, so getNextStartedActivity in the tests returns
        // only later starts.
        shadowOf(login).clearNextStartedActivities();
    }

    private static String text(Object v, int id) {
        // Reads a TextView from either an Activity or a Dialog; any other object fails the cast.
        return ((TextView) (v instanceof Activity ? ((Activity) v).findViewById(id) : ((Dialog) v).findViewById(id))).getText().toString();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void refreshRepaintsFromServerAndEveryEntryWorks() throws Exception {
        // The cached balance is set to -1 before the screen opens, so the real balance asserted
        // below can only come from the refresh request.
        UserDataCache.UserInfo stale = UserDataCache.getSingle().getUserInfo();
        String balance = stale.balance;
        stale.balance = "-1";
        UserDataCache.getSingle().setUserInfo(stale);
        Activity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The account label appearing shows the refresh has repainted the screen.
        Idle.until(() -> text(pc, R.id.personal_center_user_name).equals("账号：13800000001"));
        assertEquals("话费余额：" + balance, text(pc, R.id.personal_center_balance));
        assertEquals("兑换余额：20.00", text(pc, R.id.personal_center_exchange_balance));
        boolean[] called = {false};
        // Records a callback for number 10010 and waits for its reply; the bill page opened next
        // is fetched over HTTP and must contain that number.
        HttpRequest.getSingle().post("apisc/callback", Collections.singletonMap("called", "10010"), String.class, r -> called[0] = true);
        Idle.until(() -> called[0]);
        // The \A delimiter makes next() return the whole stream as one token.
        String bill = new Scanner(new URL(click(pc, R.id.personal_center_single_query).getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(bill, bill.contains("10010"));

        pc.findViewById(R.id.personal_center_recommen).performClick();
        // The share entry copies recommend_msg to the clipboard; the prompt's confirm button then
        // opens an activity in the com.tencent.mm package.
        assertEquals(UserDataCache.getSingle().getUserInfo().app.recommend_msg, ((ClipboardManager) pc.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
        assertEquals("com.tencent.mm", shadowOf(pc).getNextStartedActivity().getComponent().getPackageName());
        pc.findViewById(R.id.personal_center_valid_query).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The three validity labels are joined with spaces so they are compared at once.
        assertEquals("账户：13800000001 拥有特权：VIP 有效期：2030-12-31", text(d, R.id.tvAccount) + " " + text(d, R.id.tvVip) + " " + text(d, R.id.tvTimeout));
        d.findViewById(R.id.btnRecharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
        // View id and expected screen alternate, read two at a time. Logout is last because it
        // clears the account and finishes this activity, which is checked after the loop.
        Object[] entries = {R.id.personal_center_time, ManagerStoreLoginActivity.class, R.id.personal_center_exchange_order, OrderActivity.class,
                R.id.personal_center_feed_back, FeedBackActivity.class, R.id.personal_center_card_recharge, RechargeActivity.class,
                R.id.personal_center_online_recharge, WebViewActivity.class, R.id.personal_center_login_out, LoginActivity.class};
        for (int i = 0; i < entries.length; i += 2) {
            assertEquals(((Class<?>) entries[i + 1]).getName(), click(pc, (Integer) entries[i]).getComponent().getClassName());
        }
        assertEquals("", UserDataCache.getSingle().getAccount());
        assertTrue(pc.isFinishing());
    }

    @Test
    public void leavingDuringARefreshLeavesNoRepaintBehind() {
        // Pause, stop and destroy follow setup at once while the refresh is still pending; idling
        // three seconds afterwards lets the late reply run, and the test passes only if nothing
        // throws.
        Robolectric.buildActivity(PersonalCenterActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void couponsListTheExchangedItemsAndOpenTheirUrl() {
        Activity detail = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("item_id", "1020")).setup().get();
        // A title being set shows item 1020 has loaded; only then are buy and the dialog's confirm
        // pressed.
        Idle.until(() -> text(detail, R.id.commenty_title).length() > 0);
        detail.findViewById(R.id.away_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        Intent[] web = {null};
        // The exchange ends by opening a page whose url is kept for the coupon check below.
        Idle.until(() -> (web[0] = shadowOf(detail).getNextStartedActivity()) != null);
        Activity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView lv = coupons.findViewById(R.id.coupon_lv);
        Idle.until(() -> lv.getAdapter().getCount() > 1);
        // The first coupon row must open the same url as the exchange just made.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(web[0].getStringExtra("url"), shadowOf(coupons).getNextStartedActivity().getStringExtra("url"));
    }

    private static void submit(Activity r, String no, String pwd) {
        ((EditText) r.findViewById(R.id.recharge_card_no)).setText(no);
        ((EditText) r.findViewById(R.id.recharge_card_pwd)).setText(pwd);
        r.findViewById(R.id.recharge_submit).performClick();
    }

    @Test
    public void rechargeChecksTheCardOnceAndRefreshesTheBalance() {
        Activity r = Robolectric.buildActivity(RechargeActivity.class, new Intent().putExtra("title", "充值卡充值")).setup().get();
        assertEquals("充值卡充值", text(r, R.id.center_text));
        // The card number is checked before the password, and each blank field stops with its own
        // toast.
        submit(r, "", "");
        assertEquals("请输入充值卡卡号", ShadowToast.getTextOfLatestToast());
        submit(r, "80000001", "");
        assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
        submit(r, "80000001", "999999");
        Idle.until(() -> "充值卡卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is read just before the valid card, so the expected credit of 30 is relative
        // to whatever it was then.
        double before = Double.parseDouble(UserDataCache.getSingle().getUserInfo().balance);
        submit(r, "80000001", "111222");
        Idle.until(() -> Double.parseDouble(UserDataCache.getSingle().getUserInfo().balance) == before + 30);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // A successful recharge empties the card number field.
        assertEquals("", text(r, R.id.recharge_card_no));
        // The same card again must be refused as already used.
        submit(r, "80000001", "111222");
        Idle.until(() -> "该充值卡已使用".equals(ShadowToast.getTextOfLatestToast()));
    }
}

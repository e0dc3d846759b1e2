/*
 * Covers the order list and order detail screens. The first test places eleven exchange orders
 * through HttpUtils.post before opening OrderActivity, so its first load has exactly eleven rows.
 * It then checks the row text format, the row click, a load at the end of the list and a refresh
 * back to eleven. The second test opens OrdersDetailsActivity on its own and checks its title,
 * that no dialog is left showing, and that the back button finishes it.
 */
package com.bralavik.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralavik.view.RefreshListView;
import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import baselibrary.karision.com.baselibrary.http.HttpUtils;
import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void ordersPageRefreshLoadMoreAndOpenItem() {
        Context c = RuntimeEnvironment.getApplication();
        AtomicInteger done = new AtomicInteger();
        // The posts answer asynchronously; each callback bumps the counter, so the wait below ends
        // only once all eleven are done and the activity then sees them all.
        for (int i = 0; i < 11; i++) {
            HttpUtils.post(c.getString(R.string.diy4), c.getString(R.string.diy5), "http://api.shop.example/api/exchange",
                    Collections.singletonMap("item_id", "1029"), c, Object.class, r -> done.incrementAndGet(), 1, true);
        }
        Idle.until(() -> done.get() == 11);
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RefreshListView lv = a.findViewById(R.id.shop_lv);
        Idle.until(() -> lv.getAdapter() != null);
        assertEquals(11, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        String text = ((TextView) row.findViewById(R.id.title_product)).getText() + "|" + ((TextView) row.findViewById(R.id.taobao_xiaoliang)).getText();
        // The title is T followed by twelve digits and the second field holds a label, today's
        // date and a time, so the check assumes the order was stamped on the current local date.
        assertTrue(text, text.matches("T\\d{12}\\|订单时间：" + LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d"));
        lv.performItemClick(row, 0, 0);
        assertEquals("1029", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));

        // Selecting position 9 brings position 10, the last of the eleven, into view; the idle
        // scroll state then starts a load that must add rows.
        lv.setSelection(9);
        Idle.until(() -> lv.getLastVisiblePosition() == 10);
        lv.onScrollStateChanged(lv, RefreshListView.SCROLL_STATE_IDLE);
        Idle.until(() -> lv.getAdapter().getCount() > 11);
        // Refresh discards the appended rows and reloads the first eleven.
        a.onRefresh();
        Idle.until(() -> lv.getAdapter().getCount() == 11);
    }

    @Test
    public void orderDetailsShowsTitleAndGoesBack() {
        Activity a = Robolectric.buildActivity(OrdersDetailsActivity.class).setup().get();
        assertEquals("订单详情", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.left_back).performClick();
        assertTrue(a.isFinishing());
    }
}

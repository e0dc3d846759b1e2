/*
 * Drives NewShopActivity under Robolectric and checks its list screen: the banner pager, the
 * header buttons, the product rows and their clicks, and paging by scrolling. Before each test,
 * StubServer is started and a userInfo preference is seeded whose two text fields reappear in the
 * header and in the row buttons. The activity is then built and the test waits until the list
 * adapter holds more than two entries. The helpers count, click and text read the adapter size,
 * the activity a click started, and the trimmed text of a view in a freshly inflated row.
 */
package com.bralavik.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.bralavik.view.RefreshListView;
import com.ntsshop.taolebao.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.TreeSet;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class NewShopActivityTest {
    private NewShopActivity a;
    private RefreshListView lv;

    @Before
    public void open() {
        StubServer.start();
        // The preference is written before the activity is built so it is there during setup;
        // text(0, ad_text) and the away_buy label are compared against these two values below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userInfo", "{\"btn_label\":\"立即兑换\",\"led\":\"新人首单立减5元\"}").commit();
        a = Robolectric.buildActivity(NewShopActivity.class).setup().get();
        lv = a.findViewById(R.id.shop_lv);
        // Position 0 is the header and the last position is the footer, so more than two entries
        // means product rows have arrived.
        Idle.until(() -> count() > 2);
    }

    private int count() {
        // Returns zero while no adapter is set, so polling can begin before the list is filled
        // without throwing.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private Intent click(View v) {
        v.performClick();
        // Returns null when the click started nothing; each call consumes one recorded start
        // intent.
        return shadowOf(a).getNextStartedActivity();
    }

    private String text(int pos, int id) {
        // Inflates a new view for the position instead of reading an on-screen child, so rows
        // scrolled out of view can still be read.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString().trim();
    }

    @Test
    public void bannersMarqueeAndRows() {
        // The banner container's first child is the pager; its adapter fills later, hence the wait
        // for three pages.
        ViewPager pager = (ViewPager) ((ViewGroup) lv.findViewById(R.id.ad_view)).getChildAt(0);
        Idle.until(() -> pager.getAdapter().getCount() == 3);
        TreeSet<String> routes = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            // Every attached child is clicked on each page, so neighbouring pages are hit more
            // than once; the TreeSet drops repeats and sorts, keeping the asserted string
            // independent of click order. Two banners carry an item_id and no url and one carries
            // a url and no item_id, which is why null appears in each key.
            pager.setCurrentItem(i, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                Intent in = click(pager.getChildAt(c));
                routes.add(in.getStringExtra("item_id") + in.getStringExtra("url"));
            }
        }
        assertEquals("[1001null, 1013null, nullhttp://shop-api.example/page/activity]", routes.toString());
        assertEquals("新人首单立减5元", text(0, R.id.ad_text));
        assertEquals("夏季雪纺连衣裙女立即兑换", text(1, R.id.title_product) + text(1, R.id.away_buy));
        // Position 1 is the first product row, the one whose title is checked above, and clicking
        // it opens item 1001.
        lv.performItemClick(null, 1, 1);
        assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
    }

    @Test
    public void headerButtonsSearchAndOrders() {
        String tags = "";
        // All five header buttons open SearchResultActivity1; the first sends an empty tag rather
        // than none, which is why the joined string starts with a comma instead of null.
        for (int id : new int[]{R.id.lookAll, R.id.jinxuan, R.id.renqi, R.id.night, R.id.news}) {
            Intent in = click(lv.findViewById(id));
            assertEquals(SearchResultActivity1.class.getName(), in.getComponent().getClassName());
            tags += in.getStringExtra("tag") + ",";
        }
        assertEquals(",chosen,popular,9k9,today,", tags);
        assertEquals(SearchActivity.class.getName(), click(a.findViewById(R.id.new_shop_search)).getComponent().getClassName());
        assertEquals(OrderActivity.class.getName(), click(a.findViewById(R.id.new_shop_order)).getComponent().getClassName());
    }

    /**
     * Scrolls until the last adapter position (the footer) is visible, then reports an idle scroll
     * state, which is when the list decides to load more. The footer's first child being visible
     * means a load began. It then waits for the footer to hide again, so the next call starts from
     * a settled list.
     */
    private boolean loadsAtEnd() {
        Idle.until(() -> {
            // The scroll sits inside the condition so it repeats on every poll, because rows added
            // meanwhile push the end further down.
            lv.scrollListBy(1000);
            return lv.getLastVisiblePosition() == count() - 1;
        });
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View footer = ((ViewGroup) lv.getAdapter().getView(count() - 1, null, lv)).getChildAt(0);
        boolean loading = footer.getVisibility() == View.VISIBLE;
        Idle.until(() -> footer.getVisibility() == View.GONE);
        return loading;
    }

    @Test
    public void moreOnlyAfterFullPageAndRefresh() {
        // Counts go from 12 to 22 to 32; the third load still shows the footer but adds no rows,
        // and after that reaching the end starts no load at all.
        for (int n : new int[]{22, 32, 32}) {
            assertTrue(loadsAtEnd());
            assertEquals(n, count());
        }
        assertFalse(loadsAtEnd());
        // Refresh drops the appended pages and goes back to the 12 entries of a first load.
        a.onRefresh();
        Idle.until(() -> count() == 12);
    }
}

/*
 * Checks the search page of MainActivity with preferences seeded before it starts. History and hot
 * tags are rendered from the historySearchData and hot_search keys, and a hot tag opens
 * CommodityListActivity and joins the history only once. Clearing empties both the view and the
 * preference, and goods below the tags open CommodityDetailActivity. tags joins the labels of a
 * tag group, each followed by a space.
 */
package com.bralevo.wongxd.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.activity.MainActivity;
import com.ntsshop.taolebao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FgtSuperSearchTest {

    private static String tags(ViewGroup group) {
        String s = "";
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast to TextView, so a group is expected to hold only tag labels.
            s += ((TextView) group.getChildAt(i)).getText() + " ";
        }
        return s;
    }

    @Test
    public void pageShowsTagsHotTagJoinsHistoryOnceClearsAndOpensItems() {
        StubServer.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the values are in place before MainActivity reads them.
        prefs.edit().putString("hot_search", "连衣裙,耳机,面膜").putString("historySearchData", "[{\"keyword\":\"坚果\"}]").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
        Idle.until(() -> main.findViewById(R.id.rv) != null && main.findViewById(R.id.fl_history) != null);
        RecyclerView rv = main.findViewById(R.id.rv);
        ViewGroup history = rv.findViewById(R.id.fl_history), hot = rv.findViewById(R.id.fl_search_hot);
        assertEquals("坚果 |连衣裙 耳机 面膜 ", tags(history) + "|" + tags(hot));

        hot.getChildAt(1).performClick();
        // The same tag is clicked twice, yet the saved history below gains the keyword only once.
        hot.getChildAt(1).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        // replaceAll strips the package prefix, so only the simple class name is compared.
        assertEquals("CommodityListActivity|耳机|search", list.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + "|" + list.getStringExtra("keywords") + "|" + list.getStringExtra("from"));
        assertEquals("[{\"keyword\":\"坚果\"},{\"keyword\":\"耳机\"}]", prefs.getString("historySearchData", ""));
        ((SmartRefreshLayout) main.findViewById(R.id.srl)).autoRefresh();
        Idle.until(() -> tags(history).equals("坚果 耳机 "));
        history.getChildAt(0).performClick();
        assertEquals("坚果", shadowOf(main).getNextStartedActivity().getStringExtra("keywords"));
        rv.findViewById(R.id.iv_search_clear).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals("[]", prefs.getString("historySearchData", ""));

        // Eleven adapter items are expected once the goods load. Position 0 holds the tag groups
        // found inside rv above and is twice as wide as a goods cell.
        Idle.until(() -> rv.getAdapter().getItemCount() == 11 && rv.findViewHolderForAdapterPosition(1) != null);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) rv.getLayoutManager()).getSpanSizeLookup();
        assertEquals("2 1", spans.getSpanSize(0) + " " + spans.getSpanSize(1));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals("CommodityDetailActivity|1021", item.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + "|" + item.getStringExtra("item_id"));
    }
}

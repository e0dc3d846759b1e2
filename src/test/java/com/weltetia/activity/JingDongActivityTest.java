/*
 * Runs JingDongActivity with StubServer running and checks its goods grid. Six goods load, and a
 * pull-up shows and then hides the footer without adding rows. Each sort tab puts a known title
 * first, and clicking a cell or the search button starts the expected screen.
 */
package com.weltetia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.ntsshop.taolebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class JingDongActivityTest {

    @Test
    public void cid99TabsPagesAndSearch() {
        StubServer.start();
        JingDongActivity a = Robolectric.buildActivity(JingDongActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.selected_items);
        Idle.until(() -> grid.getCount() > 0);
        assertEquals(6, grid.getCount());
        ViewGroup refresh = a.findViewById(R.id.selected_refresh);
        ((View) grid.getParent()).scrollTo(0, 100000);
        Pull.drag(refresh, -400);
        // The footer is the last child of the refresh layout: visible right after the drag, hidden
        // once loading ends.
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        Idle.until(() -> footer.getVisibility() == View.GONE);
        assertEquals(6, grid.getCount());
        String[] firsts = {"电动牙刷", "原木抽纸", "电动牙刷", "原木抽纸", "东北大米5kg", "蓝牙音箱"};
        // A repeated click on the same tab is expected to reverse its order, so tab two and tab
        // four each show a different first title the second time.
        int[] tabs = {R.id.selected_screen_two_layout, R.id.selected_screen_two_layout, R.id.selected_screen_three_layout,
                R.id.selected_screen_four_layout, R.id.selected_screen_one_layout, R.id.selected_screen_four_layout};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            String want = "京东自营 " + firsts[i];
            // getView builds position 0 anew from the adapter instead of reading a laid-out child.
            Idle.until(() -> want.equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.goods_title)).getText().toString()));
        }
        ImageView price = a.findViewById(R.id.selected_screen_two_image);
        assertEquals(R.mipmap.icon_down, shadowOf(price.getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 0, 0);
        assertEquals("1027", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
        a.findViewById(R.id.selected_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals("com.bralavik.activity.NewSearchActivity99", search.getComponent().getClassName() + search.getStringExtra("cid"));
    }
}

/*
 * Robolectric tests of the item list screen against StubServer, covering extras, typed search,
 * sort tabs, paging and refresh. Loading is asynchronous, so each helper acts and then waits with
 * Idle until the grid shows the expected count or first title.
 */
package com.bralavik.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.ntsshop.taolebao.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class CommodityListActivityTest {
    private CommodityListActivity a;
    private GridView grid;

    private void open(Intent intent) {
        StubServer.start();
        a = Robolectric.buildActivity(CommodityListActivity.class, intent).setup().get();
        grid = a.findViewById(R.id.commodity_list_items);
        Idle.until(() -> grid.getCount() > 0);
    }

    private String title(int pos) {
        // Renders a row through the adapter to read its title without needing the grid laid out.
        return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.goods_title)).getText().toString();
    }

    private void tap(int id, String first) {
        a.findViewById(id).performClick();
        Idle.until(() -> title(0).equals(first));
    }

    /**
     * Scrolls the grid's parent to the bottom for an upward drag and to the top for a downward
     * one, so the drag loads the next page or refreshes.
     */
    private void pull(int dy, int count) {
        ((View) grid.getParent()).scrollTo(0, dy < 0 ? 100000 : 0);
        Pull.drag(a.findViewById(R.id.commodity_list_refresh), dy);
        Idle.until(() -> grid.getCount() == count);
    }

    @Test
    public void extrasFilterList() {
        open(new Intent().putExtra("title", "男装").putExtra("keywords", "男士").putExtra("tag", "brand").putExtra("cid", "2"));
        assertEquals("男装", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        assertEquals(2, grid.getCount());
        assertEquals("男士轻薄羽绒马甲", title(1));
        // Clicking the second row must start the detail screen with that item's id.
        grid.performItemClick(null, 1, 1);
        assertEquals("1008", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
    }

    @Test
    public void typedSearchAndToDbc() {
        open(new Intent());
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键词搜索", ShadowToast.getTextOfLatestToast());
        EditText input = a.findViewById(R.id.commodity_list_search_input);
        input.setText("皮带");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Idle.until(() -> grid.getCount() == 1);
        assertEquals("商务男士皮带", title(0));
        // toDBC turns full-width letters, digits, space and comma into their ASCII forms.
        assertEquals("ABC 123,", a.toDBC("ＡＢＣ　１２３，"));
    }

    @Test
    public void sortTabs() {
        open(new Intent());
        tap(R.id.commodity_list_screen_two_layout, "手机壳防摔透明");
        // A second tap on this tab reverses the order, and its image must then be icon_up.
        tap(R.id.commodity_list_screen_two_layout, "男士轻薄羽绒马甲");
        ImageView price = a.findViewById(R.id.commodity_list_screen_two_image);
        assertEquals(R.mipmap.icon_up, shadowOf(price.getDrawable()).getCreatedFromResId());
        tap(R.id.commodity_list_screen_three_layout, "手机壳防摔透明");
        tap(R.id.commodity_list_screen_four_layout, "男士轻薄羽绒马甲");
        tap(R.id.commodity_list_screen_one_layout, "夏季雪纺连衣裙女");
    }

    @Test
    public void pagesSortAndRefresh() {
        open(new Intent());
        // Pages hold 10 items: pulling up loads a second page for 20, choosing the sales tab
        // starts again at 10, and pulling down refreshes back to 10.
        pull(-400, 20);
        assertEquals("辣条零食大礼包", title(10));
        tap(R.id.rb_sale, "加厚抽纸24包");
        assertEquals(10, grid.getCount());
        pull(-400, 20);
        pull(400, 10);
    }
}

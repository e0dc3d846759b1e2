/*
 * Robolectric tests for the shop home screen, run against StubServer's canned replies. Each test
 * starts from the state open() builds: the activity is set up, the goods list is filled, a dialog
 * is shown and popWin is created. The helpers turn a click into the Intent it starts, read extras
 * from item clicks and read trimmed text out of freshly built rows. Most checks therefore compare
 * the extras and texts that one tap produces.
 */
package com.bralevo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.bralavik.activity.*;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.wongxd.home.FgtLimitBuy;
import com.ntsshop.taolebao.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.TreeSet;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class TaoShopActivityTest {
    private TaoShopActivity a;
    /**
     * The goods list (tao_shop_items); title() and the item-click checks read rows from its
     * adapter.
     */
    private AdapterView<?> items;

    @Before
    public void open() {
        StubServer.start();
        a = Robolectric.buildActivity(TaoShopActivity.class).setup().get();
        items = a.findViewById(R.id.tao_shop_items);
        // Setup blocks until three asynchronous results are in: at least one goods row, a shown
        // dialog and a created popWin. Every test assumes all three.
        Idle.until(() -> items.getCount() > 0 && ShadowDialog.getLatestDialog() != null && a.popWin != null);
    }

    /**
     * Returns the next Intent recorded on the activity's shadow and removes it from the queue. It
     * is null when the click started nothing, and a caller's getStringExtra then throws.
     */
    private Intent click(View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Simulates an item click at pos, passing no row view and pos as the id, then reads one string
     * extra from the Intent it started.
     */
    private String extra(int list, int pos, String key) {
        ((AdapterView<?>) a.findViewById(list)).performItemClick(null, pos, pos);
        return shadowOf(a).getNextStartedActivity().getStringExtra(key);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    /**
     * Builds a new row view for pos with no convertView, so the title reflects the adapter's
     * current data.
     */
    private String title(int pos) {
        return text(items.getAdapter().getView(pos, null, items), R.id.goods_title);
    }

    @Test
    public void mainFillsHomeAndRoutesClicks() {
        assertEquals("今日更新30个商品", ShadowToast.getTextOfLatestToast());
        // The banner's ViewPager is its first child. Pages next to the current one stay attached,
        // so the loop clicks some pages more than once, and the TreeSet drops the repeats and
        // sorts the rest.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.tao_shop_banner)).getChildAt(0);
        TreeSet<String> routes = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                Intent in = click(pager.getChildAt(c));
                // item_id and url are joined as strings, so a route that lacks one shows "null":
                // an item banner gives "1001null", and a web banner gives "null" followed by its
                // url.
                routes.add(in.getStringExtra("item_id") + in.getStringExtra("url"));
            }
        }
        assertEquals("[1001null, 1013null, nullhttp://shop-api.example/page/activity]", routes.toString());
        assertEquals("今日精选：每日坚果、蓝牙耳机限时领券", text(a.getWindow().getDecorView(), R.id.tao_shop_led));
        assertEquals("4", extra(R.id.tao_shop_btn, 2, "cid"));
        assertEquals("brand", extra(R.id.tao_shop_list, 1, "tag"));
        // Row 5 checks the price label, the pdd icon by the resource it was created from, and the
        // item_id its click sends.
        View cell = items.getAdapter().getView(5, null, items);
        assertEquals("拼多多价 ￥12.90", text(cell, R.id.goods_newprice));
        assertEquals(R.drawable.shop_pdd, shadowOf(((ImageView) cell.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
        assertEquals("1011", extra(R.id.tao_shop_items, 5, "item_id"));
        // The recommend strip is a plain ViewGroup, so its third child is clicked directly rather
        // than through an adapter.
        View rec = ((ViewGroup) a.findViewById(R.id.tao_shop_recommend)).getChildAt(2);
        assertEquals("京东价 ￥159.00", text(rec, R.id.recommend_goods_newprice));
        assertEquals("1027", click(rec).getStringExtra("item_id"));
    }

    @Test
    public void popShowsBothModesAndCopiesClipboard() {
        // Collects what each of the two dialogs yields, in whichever order they come. A text-mode
        // dialog adds its content plus the url, and an image-mode one adds its tag.
        String seen = "";
        for (int i = 0; i < 2; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            boolean t = d.findViewById(R.id.ad_text).getVisibility() == View.VISIBLE;
            Intent in = click(d.findViewById(t ? R.id.ad_confirm : R.id.ad_image));
            seen += t ? text(d.findViewById(R.id.ad_root), R.id.ad_content) + in.getStringExtra("url") : in.getStringExtra("tag");
            assertFalse(d.isShowing());
            // Pulling the refresh view down by 400 reloads the page, which shows a new dialog. The
            // wait compares against d so the next turn never reads the old one.
            Pull.drag(a.findViewById(R.id.tao_shop_refresh), 400);
            Idle.until(() -> ShadowDialog.getLatestDialog() != d);
        }
        // contains is used rather than equality so the two modes may arrive in either order; seen
        // is printed on failure.
        assertTrue(seen, seen.contains("9k9") && seen.contains("口令已复制http://shop-api.example/page/activity"));
        // Confirming the text-mode dialog leaves its code on the clipboard.
        assertEquals("￥SHOP2024￥", a.getSystemService(ClipboardManager.class).getText().toString());
    }

    @Test
    public void typePopupOpensClassList() {
        a.findViewById(R.id.iv_type).performClick();
        assertTrue(a.popWin.isShowing());
        View pop = a.popWin.getContentView();
        // A PopupWindow's content is not laid out until it is measured. OR-ing the size with
        // EXACTLY gives the same spec as makeMeasureSpec(480, EXACTLY), and layout then lets rv
        // create its children.
        pop.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        pop.layout(0, 0, 480, 800);
        View food = ((ViewGroup) pop.findViewById(R.id.rv)).getChildAt(2);
        assertEquals("美食", text(food, R.id.item_btn_name));
        Intent list = click(food);
        // Class name and cid are joined so one assertion checks both: the third category opens
        // CommodityListActivity with cid 3.
        assertEquals(CommodityListActivity.class.getName() + " 3", list.getComponent().getClassName() + " " + list.getStringExtra("cid"));
    }

    @Test
    public void scrollSortAndLoadMore() {
        ScrollView scroll = a.findViewById(R.id.tao_shop_scroll);
        View top = a.findViewById(R.id.tao_shop_back_top), sortBar = a.findViewById(R.id.ll_sort);
        // At 601 px the back-to-top button shows while the sort bar stays hidden. Scrolling to
        // exactly the header's height shows the sort bar.
        scroll.scrollTo(0, 601);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, sortBar.getVisibility());
        scroll.scrollTo(0, a.findViewById(R.id.ll_header).getHeight());
        assertEquals(View.VISIBLE, sortBar.getVisibility());
        View sales = sortBar.findViewById(R.id.rb_sale);
        sales.performClick();
        // Choosing the sales sort reloads the list to one page of 10 rows, led by a known title.
        Idle.until(() -> items.getCount() == 10 && title(0).equals("加厚抽纸24包"));
        scroll.scrollTo(0, 100000);
        // Scrolling to the bottom and dragging up by 400 loads the next page, which is appended
        // after row 9.
        Pull.drag(a.findViewById(R.id.tao_shop_refresh), -400);
        Idle.until(() -> items.getCount() > 10);
        assertEquals("京东自营 洗衣凝珠", title(10));
        // A second tap on the same sort reloads a single page of 10 with a different first row.
        sales.performClick();
        Idle.until(() -> items.getCount() == 10 && title(0).equals("男士轻薄羽绒马甲"));
        top.performClick();
        // Back-to-top hides the sort bar again once the scroll reaches 0.
        Idle.until(() -> scroll.getScrollY() == 0);
        assertEquals(View.GONE, sortBar.getVisibility());
    }

    @Test
    public void iconsOpenTheirScreens() {
        String tags = "";
        // Each of the seven icons opens CommodityListActivity, and their tags are gathered in
        // click order.
        for (int id : new int[]{R.id.iv_tb, R.id.iv_tm, R.id.iv_jd, R.id.iv_pdd, R.id.iv_rexiao, R.id.iv_paihang, R.id.iv_99}) {
            Intent in = click(a.findViewById(id));
            assertEquals(CommodityListActivity.class.getName(), in.getComponent().getClassName());
            tags += in.getStringExtra("tag") + ",";
        }
        assertEquals("taobao,tmall,jd,pdd,brand,popular,9k9,", tags);
        // The limit-buy icon names the fragment class to show in its fgt extra.
        assertEquals(FgtLimitBuy.class.getName(), click(a.findViewById(R.id.iv_limit_buy)).getStringExtra("fgt"));
        Intent search = click(a.findViewById(R.id.tao_shop_search));
        // Class name and cid are concatenated, so the match needs cid to be an empty string; a
        // missing extra would append "null".
        assertEquals(NewSearchActivity.class.getName(), search.getComponent().getClassName() + search.getStringExtra("cid"));
    }

    @Test
    public void signPostsOnceADay() {
        UserDataCache.getSingle().setAccount("13800000003");
        UserDataCache.getSingle().setPassword("111111");
        for (String toast : new String[]{"签到成功", "今天已经签到过了"}) {
            // reset clears the last toast so the wait only sees the toast from this click. The
            // first click succeeds and the second is refused as already done today.
            ShadowToast.reset();
            a.findViewById(R.id.iv_sign).performClick();
            Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }
}

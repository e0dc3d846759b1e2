/*
 * Tests the two search entry screens and the search result list. search() types into an input,
 * clicks the button and returns the activity that was started, or null when none was. results()
 * opens SearchResultActivity1 with name and tag extras and waits for its list to fill. The tests
 * check that NewSearchActivity opens CommodityListActivity and keeps its history free of repeats,
 * and that SearchActivity opens the result screen with an empty tag. The result list is checked to
 * filter by name and tag and to page at its end.
 */
package com.bralavik.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavik.view.RefreshListView;
import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static Intent search(Activity a, int input, int button, String text) {
        ((EditText) a.findViewById(input)).setText(text);
        a.findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static RefreshListView results(String name, String tag) {
        Activity a = Robolectric.buildActivity(SearchResultActivity1.class, new Intent().putExtra("name", name).putExtra("tag", tag)).setup().get();
        RefreshListView lv = a.findViewById(R.id.result_lv);
        // The list has one entry besides the results (11 and then 21 entries below for pages of
        // ten), so more than one means results have arrived.
        Idle.until(() -> lv.getAdapter().getCount() > 1);
        return lv;
    }

    @Test
    public void newSearchSavesHistoryOnceAndOpensList() {
        Activity a = Robolectric.buildActivity(NewSearchActivity.class, new Intent().putExtra("cid", "4")).setup().get();
        // Input of only spaces counts as empty: no activity starts and a toast asks for a keyword.
        assertNull(search(a, R.id.new_search_input, R.id.new_search_button, "  "));
        assertEquals("请输入关键词搜索", ShadowToast.getTextOfLatestToast());
        // The same keyword is searched twice so the stored history can be checked for a single
        // entry; the second search's intent is the one inspected.
        search(a, R.id.new_search_input, R.id.new_search_button, "耳机");
        Intent list = search(a, R.id.new_search_input, R.id.new_search_button, "耳机");
        // Title and keywords both carry the typed text, cid is passed on from the launching
        // intent, and from is always search.
        assertEquals(CommodityListActivity.class.getName() + "耳机|耳机|4|search", list.getComponent().getClassName() + list.getStringExtra("title")
                + "|" + list.getStringExtra("keywords") + "|" + list.getStringExtra("cid") + "|" + list.getStringExtra("from"));
        // History is saved as a JSON array of keyword objects under historySearchData.
        assertEquals("[{\"keyword\":\"耳机\"}]", PreferenceManager.getDefaultSharedPreferences(a).getString("historySearchData", ""));
    }

    @Test
    public void searchOpensResultWithNameAndEmptyTag() {
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Empty input starts nothing and shows the same toast as NewSearchActivity.
        assertNull(search(a, R.id.search_input, R.id.search_button, ""));
        assertEquals("请输入关键词搜索", ShadowToast.getTextOfLatestToast());
        Intent result = search(a, R.id.search_input, R.id.search_button, "男士");
        // The tag extra is an empty string rather than absent, which is why the joined text ends
        // in a bare bar and not in null.
        assertEquals(SearchResultActivity1.class.getName() + "男士|", result.getComponent().getClassName() + result.getStringExtra("name") + "|" + result.getStringExtra("tag"));
    }

    @Test
    public void resultListsItemsOfNameAndTagAndRowOpensItem() {
        // Name and tag together narrow the list to three entries, and position 1 is the product
        // whose click opens item 1008.
        RefreshListView lv = results("男", "brand");
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("男士轻薄羽绒马甲", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.title_product)).getText().toString());
        lv.performItemClick(null, 1, 1);
        // The list's context is the result activity, which is where the started intent is
        // recorded.
        assertEquals("1008", shadowOf((Activity) lv.getContext()).getNextStartedActivity().getStringExtra("item_id"));
    }

    @Test
    public void resultLoadsNextPageAtTheEnd() {
        // Empty name and tag give an unfiltered first page of eleven entries; selecting position 9
        // shows the last one, and the idle scroll state then loads ten more for 21.
        RefreshListView lv = results("", "");
        assertEquals(11, lv.getAdapter().getCount());
        lv.setSelection(9);
        Idle.until(() -> lv.getLastVisiblePosition() == 10);
        lv.onScrollStateChanged(lv, RefreshListView.SCROLL_STATE_IDLE);
        Idle.until(() -> lv.getAdapter().getCount() == 21);
    }
}

/*
 * Robolectric tests of the item detail screen against StubServer. setUp stores a userInfo JSON in
 * the default shared preferences, giving the buy button label and the three contact values that
 * the tests expect back. open starts the activity with an item_id extra and waits until the latest
 * dialog hides, so each test begins with the page filled.
 */
package com.bralavik.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralevo.activity.WebViewActivity;
import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userInfo",
                "{\"btn_label\":\"马上领券\",\"service_wx\":\"wx01\",\"service_qq\":\"qq02\",\"service_phone\":\"4003\"}").commit();
    }

    private static Activity open(String id) {
        Activity a = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("item_id", id)).setup().get();
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /**
     * Joins each view's text with a trailing "|", so one assert checks several fields and their
     * order.
     */
    private static String text(View v, int... ids) {
        String s = "";
        for (int id : ids) {
            s += ((TextView) v.findViewById(id)).getText() + "|";
        }
        return s;
    }

    private static String clip(Activity a) {
        return ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString();
    }

    /**
     * The latest dialog's root view, used to reach rows inside the contact and exchange dialogs.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void detailFillsPageOpensLinkInWebViewAndContactCopies() {
        Activity a = open("1013");
        assertEquals("无线蓝牙耳机|淘宝价：199.00|销量：8800件|可抵扣：50元（提交订单是会自动抵扣）|马上领券|", text(a.getWindow().getDecorView(),
                R.id.commenty_title, R.id.taobao_price, R.id.xiaoliang, R.id.dikou, R.id.away_buy));
        a.findViewById(R.id.ll).performClick();
        WebView wb = a.findViewById(R.id.wb);
        assertEquals(View.VISIBLE, wb.getVisibility());
        assertEquals("https://backend.example/item/1013", shadowOf(wb).getLastLoadedUrl());
        String copied = "";
        // The contact dialog is reopened before each choice so that dialog() finds its rows. The
        // clipboard values, joined by spaces, must match the three contact values from setUp in
        // order.
        for (int way : new int[]{R.id.contact_wx_layout, R.id.contact_qq_layout, R.id.contact_phone_layout}) {
            a.findViewById(R.id.commodity_details_contact).performClick();
            dialog().findViewById(way).performClick();
            copied += clip(a) + " ";
        }
        assertEquals("wx01 qq02 4003 ", copied);
    }

    @Test
    public void exchangeCopiesCouponTextAndOpensCouponUrl() {
        Activity a = open("1013");
        a.findViewById(R.id.away_buy).performClick();
        assertEquals("兑换该商品优惠券将扣除50元兑换余额，确定兑换吗？|", text(dialog(), R.id.title_duihuan));
        dialog().findViewById(R.id.sure_tv).performClick();
        // The coupon page is started asynchronously, so the test waits for a started activity.
        Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://shop-api.example/page/coupon?order=T"));
        // The clipboard gets the item title and the same url handed to WebViewActivity.
        assertEquals("【无线蓝牙耳机】优惠券领取地址：" + web.getStringExtra("url"), clip(a));
    }

    @Test
    public void unknownItemShowsServerMessage() {
        // The test clicks the link row for an unknown id and expects the server's message as the
        // latest toast.
        open("9999").findViewById(R.id.ll).performClick();
        assertEquals("商品不存在：9999", ShadowToast.getTextOfLatestToast());
    }
}

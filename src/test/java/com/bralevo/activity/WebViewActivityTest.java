/*
 * Checks that WebViewActivity shows its title extra in the header and loads its url extra, read
 * back as the WebView shadow's last loaded url.
 */
package com.bralevo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ntsshop.taolebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTitleAndLoadsUrl() {
        Activity a = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("title", "充值").putExtra("url", "http://shop-api.example/page/pay")).setup().get();
        assertEquals("充值", ((TextView) a.findViewById(R.id.center_text)).getText().toString());
        assertEquals("http://shop-api.example/page/pay", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}

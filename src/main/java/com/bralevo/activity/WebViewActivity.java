/*
 * In-app browser screen that loads the url extra with JavaScript and DOM storage on. It titles the
 * bar from the title extra. Back walks the page history before closing the screen.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ntsshop.taolebao.R;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    /**
     * No title extra is set here, so the title bar gets null.
     */
    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void clearWebViewCache() {
        // Cookie and web storage clearing is process-wide, not limited to this screen's WebView.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setMidTitle(getIntent().getStringExtra("title"));
        addBackListener();
        webView = findView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this view instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and closes the screen only at its first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

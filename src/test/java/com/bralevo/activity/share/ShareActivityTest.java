/*
 * Robolectric test of the share screen. Given a share url and an image url, it shows the link,
 * loads the image from StubServer and copies the link to the clipboard with a toast. It also opens
 * QrcodeImageActivity, passing the link under KEY_QRCODE_STR.
 */
package com.bralevo.activity.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.activity.QrcodeImageActivity;
import com.ntsshop.taolebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsImageAndLinkCopiesItAndOpensItsQrCode() {
        StubServer.start();
        String url = "http://shop-api.example/page/download?u=13800000001";
        Intent in = new Intent().putExtra("share_url", url).putExtra("share_img", "http://shop-api.example/img/share_13800000001.png");
        Activity s = Robolectric.buildActivity(ShareActivity.class, in).setup().get();
        assertEquals(url, ((TextView) s.findViewById(R.id.share_link)).getText().toString());
        // The image loads asynchronously, so its drawable is awaited before any button is pressed.
        Idle.until(() -> ((ImageView) s.findViewById(R.id.share_image)).getDrawable() != null);
        s.findViewById(R.id.share_copy).performClick();
        // The copied link is read as the first item of the primary clip.
        assertEquals(url, ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.share_qrcode).performClick();
        Intent qr = shadowOf(s).getNextStartedActivity();
        assertEquals(QrcodeImageActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(url, qr.getStringExtra(QrcodeImageActivity.KEY_QRCODE_STR));
    }
}

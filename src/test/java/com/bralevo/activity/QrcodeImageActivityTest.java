/*
 * Verifies the QR image QrcodeImageActivity draws from its qrcode_str extra by decoding the
 * ImageView's bitmap with ZXing. code() launches the activity with the fixed URL plus any extras
 * of the given intent and returns the drawn bitmap. decode() copies that bitmap's pixels into an
 * RGB luminance source and reads back the text. Native graphics mode makes the bitmaps hold real
 * pixels.
 */
package com.bralevo.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ntsshop.taolebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeImageActivityTest {

    private static final String URL = "http://shop-api.example/page/download?u=13800000001";

    private static Bitmap code(Intent intent) {
        ImageView iv = Robolectric.buildActivity(QrcodeImageActivity.class, intent.putExtra("qrcode_str", URL)).setup().get().findViewById(R.id.qrcode_image);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    private static String decode(Bitmap b) throws Exception {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @Test
    public void encodesTextAndDrawsLogoInTheMiddle() throws Exception {
        assertEquals(URL, decode(code(new Intent())));
        // A solid red 80 by 60 logo: pixel 150,150 must be red, so the logo is drawn over that
        // point, and the code must still decode with it in place.
        Bitmap logo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap withLogo = code(new Intent().putExtra("bitmap", logo));
        assertEquals(Color.RED, withLogo.getPixel(150, 150));
        assertEquals(URL, decode(withLogo));
    }

    @Test
    public void emptyTextFinishes() {
        // An empty string makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(QrcodeImageActivity.class, new Intent().putExtra("qrcode_str", "")).setup().get().isFinishing());
    }
}

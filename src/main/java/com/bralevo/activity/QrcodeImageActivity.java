/*
 * Renders a QR code for the string passed in the intent, with an optional logo bitmap pasted over
 * its centre. onCreate finishes at once when the string is empty; otherwise createQRImage encodes
 * it and fills the ImageView. ZXing encodes at the highest error-correction level into a 300×300
 * matrix, and a pixel array is built from it. Before that, zoomBitmap shrinks the logo to a 40×40
 * square so it fits the cut-out that overwrites the centre modules.
 */
package com.bralevo.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ntsshop.taolebao.R;

import java.util.Hashtable;

public class QrcodeImageActivity extends BaseActivity {
    public static final String KEY_BITMAP = "bitmap";
    public static final String KEY_QRCODE_STR = "qrcode_str";
    /**
     * A 40-pixel square in the middle of the code is reserved for the logo.
     */
    private static final int IMAGE_HALFWIDTH = 20;// 设置logo图片的宽度的一半.
    private ImageView ivQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_image_layout);
        addBackListener();
        setMidTitle("二维码");
        ivQRCode = (ImageView) findViewById(R.id.qrcode_image);
        String qrCodeStr = getIntent().getStringExtra(KEY_QRCODE_STR);
        if (TextUtils.isEmpty(qrCodeStr)) {
            finish();
            return;
        }
        // When no bitmap extra was sent this is null, and the code is drawn without a logo.
        Bitmap bitmap = getIntent().getParcelableExtra(KEY_BITMAP);
        createQRImage(qrCodeStr, bitmap);
    }

    // 生成中间带logo的二维码
    private void createQRImage(String url, Bitmap bitmap) {
        if (null != bitmap)
            bitmap = zoomBitmap(bitmap, IMAGE_HALFWIDTH);
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Level H lets the code still decode with part of its modules covered by the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION,
                com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300, hints);
            int width = bitMatrix.getWidth();// 矩阵宽度
            int height = bitMatrix.getHeight();// 矩阵高度
            int halfW = width / 2;
            int halfH = height / 2;
            int[] pixelsArray = new int[width * height];// 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // With a 300-wide matrix, halfW is 150 and the strict bounds cover x from 131
                    // to 169. Through x - 150 + 20, that maps to logo columns 1 to 39, inside the
                    // 40-pixel zoomed bitmap; rows work the same way.
                    if (bitmap != null && x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH
                            && y < halfH + IMAGE_HALFWIDTH) {// 该位置用于存放图片信息
                        //记录图片每个像素信息
                        pixelsArray[y * width + x] = bitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
                    } else {
                        if (bitMatrix.get(x, y)) {
                            pixelsArray[y * width + x] = Color.BLACK;// 记录黑块信息
                        } else {
                            pixelsArray[y * width + x] = Color.WHITE;// 记录白块信息
                        }
                    }
                }
            }
            // The variable is reused for the output bitmap; pixels go in row by row with stride
            // equal to the width.
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixelsArray, 0, width, 0, 0, width, height);
            ivQRCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放bitmap
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int halfWidth) {
        // X and y are scaled separately to 2 × halfWidth, so the aspect ratio is not kept. A
        // 100×50 logo gets factors 0.4 and 0.8 and becomes 40×40. The false flag turns off
        // filtering while scaling.
        Matrix matrix = new Matrix();
        matrix.setScale(halfWidth * 2f / bitmap.getWidth(), halfWidth * 2f / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }
}

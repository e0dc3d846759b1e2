/*
 * Invite-friends screen showing the share_img image and share_url link from the intent. One button
 * copies the link to the clipboard, another opens QrcodeImageActivity with the same link.
 */
package com.bralevo.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.QrcodeImageActivity;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.taolebao.R;
import com.squareup.picasso.Picasso;

/**
 * 推荐好友：分享图片和分享链接
 */
public class ShareActivity extends BaseActivity {
    /**
     * Read once in onCreate and used by both click handlers.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setMidTitle("推荐好友");
        addBackListener();
        shareUrl = getIntent().getStringExtra("share_url");
        String shareImg = getIntent().getStringExtra("share_img");
        ImageView share_image = findView(R.id.share_image);
        // The image is optional; without share_img the ImageView keeps its layout default.
        if (!TextUtils.isEmpty(shareImg)) {
            Picasso.with(this).load(shareImg).into(share_image);
        }
        TextView share_link = findView(R.id.share_link);
        share_link.setText(shareUrl);
        findView(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "share_url" is only the clip's label; the copied text is shareUrl.
                cmb.setPrimaryClip(ClipData.newPlainText("share_url", shareUrl));
                ToastUtil.show("链接已复制");
            }
        });
        findView(R.id.share_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QrcodeImageActivity.class);
                // The QR code screen receives the same link that is shown and copied.
                intent.putExtra(QrcodeImageActivity.KEY_QRCODE_STR, shareUrl);
                startActivity(intent);
            }
        });
    }
}

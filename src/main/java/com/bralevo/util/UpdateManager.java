package com.bralevo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Update prompt: the message with an update button that opens the download url in the browser.
 * A forced prompt can't be dismissed; an optional one also has a "later" button.
 */
public class UpdateManager {

    private final Context context;
    private final String msg;
    private final String url;
    private AlertDialog dialog;

    public UpdateManager(Context context, String msg, String url) {
        this.context = context;
        this.msg = msg;
        this.url = url;
    }

    /** Shows the prompt at once. */
    public UpdateManager(Context context, String msg, String url, boolean force) {
        // Shows at once, so context must be an activity that is running.
        this(context, msg, url);
        updatePrompt(force);
    }

    public void updatePrompt(final boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage(msg)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", null);
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show(), since the button exists only then; a listener set this way does not
        // close the dialog by itself, so a forced prompt stays up after opening the browser.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (!forced) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

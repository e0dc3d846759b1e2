/*
 * Loading dialog with no title and a transparent window background that only the custom layout
 * fills. Touches outside it do not dismiss it.
 */
package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.ntsshop.taolebao.R;

/**
 * Untitled loading dialog: a spinner with a short text.
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Private constructor: instances come only from createDialog.
     */
    private CustomProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}

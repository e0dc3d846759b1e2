/*
 * The layout is inflated once in the constructor and its root is kept, so getView, setText and
 * setOnItemClickListener all search that root by id. setGravity places the window.
 */
package com.bralevo.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Untitled dialog showing the given layout on a transparent window; its views are reached by id.
 */
public class CustomDialog extends Dialog {

    private final View contentView;

    public CustomDialog(Context context, int layoutId) {
        super(context);
        // Must come before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        // The transparent window background leaves the layout's own background as the visible
        // dialog shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnItemClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}

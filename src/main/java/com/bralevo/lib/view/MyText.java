package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Single-line notice text that runs as a marquee without needing the focus.
 */
public class MyText extends TextView {

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Always claiming focus lets the marquee run without the view really having focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /** Puts a window width of spaces before the text, so it enters from the right edge. */
    public void init(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Example: a 1080 px window and a 10.5 px space give ceil(102.86) = 103 spaces. Calling
        // init twice adds the padding twice.
        int spaces = (int) Math.ceil(size.x / getPaint().measureText(" "));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spaces; i++) {
            text.append(' ');
        }
        setText(text.append(getText()));
    }

    public void startScroll() {
        // The marquee only runs while the view is selected.
        setSelected(true);
    }
}

package com.bralevo.lib.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and its scroll state (touch, fling, idle).
 */
public class XScrollView extends ScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    public interface OnScrollListener {
        void onScrollStateChanged(ScrollView view, int state, boolean isFling);

        void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollListener onScrollListener;
    private boolean flinging;

    private final Runnable flingEnd = new Runnable() {
        @Override
        public void run() {
            flinging = false;
            reportState(SCROLL_STATE_IDLE, false);
        }
    };

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
        if (flinging) {
            removeCallbacks(flingEnd);
            postDelayed(flingEnd, 100);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        flinging = true;
        reportState(SCROLL_STATE_FLING, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(flingEnd);
            flinging = false;
            reportState(SCROLL_STATE_TOUCH_SCROLL, false);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            reportState(SCROLL_STATE_IDLE, false);
        }
        return handled;
    }

    private void reportState(int state, boolean isFling) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, state, isFling);
        }
    }
}

/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a container around one
 * content view. Pulling the content down past its top starts a refresh, pulling it up past its
 * end starts a load-more (when enabled); autoRefresh() starts a refresh from code. Each runs its
 * listener once until finishRefresh() / finishLoadmore().
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int triggerDistance = DensityUtil.dp2px(60);
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void autoRefresh() {
        if (refreshListener != null && !refreshing) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadmore() {
        loading = false;
    }

    private View content() {
        return getChildAt(0);
    }

    private boolean canPullDown() {
        return refreshListener != null && !refreshing && !content().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return enableLoadmore && loadmoreListener != null && !loading && !content().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && canPullDown() || -dy > touchSlop && canPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content().setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
                content().setTranslationY(0);
                if (offset >= triggerDistance && canPullDown()) {
                    autoRefresh();
                } else if (-offset >= triggerDistance && canPullUp()) {
                    loading = true;
                    loadmoreListener.onLoadmore(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                content().setTranslationY(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

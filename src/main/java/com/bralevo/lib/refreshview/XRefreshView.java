/*
 * watch is shared by onInterceptTouchEvent and onTouchEvent. A downward drag past the touch slop
 * at the content's top sets pulling, so this view takes the gesture and sizes the header to half
 * the drag. An upward drag at the bottom starts a load at once. refreshing and loading block new
 * gestures until completeRefresh clears both. The listener must be set before any refresh or load,
 * since it is called directly.
 */
package com.bralevo.lib.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container around one content view: pulling down while the content is at its
 * top shows a header and, past the header height, refreshes on release; pulling up while the
 * content is at its bottom loads more. completeRefresh() ends both.
 */
public class XRefreshView extends LinearLayout {

    /**
     * Only onRefresh and onLoadMore(false) are called from this class.
     */
    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int touchSlop;
    private View content;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean refreshing;
    private boolean loading;
    private boolean pulling;
    private float downY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // 60dp in pixels: at density 3 the header must reach 180 px to arm a refresh.
        headerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.parseColor("#666666"));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.parseColor("#666666"));
        footer.setText("正在加载...");
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects the content as the only child from XML. The header goes before it and the footer
        // after it, and weight 1 with zero height lets the content fill the space they leave.
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** With auto refresh on, setting the listener starts the first refresh. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
        // Deferred through post, so startRefresh runs on a later pass of the main loop rather than
        // inside this call.
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void startRefresh() {
        // Calls during a refresh are ignored, so onRefresh fires once until completeRefresh.
        // Refreshing is also ignored while pull refresh is off.
        if (!pullRefreshEnable || refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(headerHeight);
        header.setText("正在刷新...");
        listener.onRefresh();
    }

    /** Ends a refresh and a load-more alike: hides the header and the footer. */
    public void completeRefresh() {
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        footer.setVisibility(GONE);
    }

    private void startLoadMore() {
        loading = true;
        footer.setVisibility(VISIBLE);
        listener.onLoadMore(false);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        watch(ev);
        // Once pulling is true, this view takes the gesture and later moves come to onTouchEvent.
        return pulling;
    }

    /** Notes the finger going down and starts a pull or a load-more once it moves far enough. */
    private void watch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            // canScrollVertically(-1) being false means the content is at its top. The slop keeps
            // small jitters from counting as a pull.
            if (dy > touchSlop && pullRefreshEnable && !content.canScrollVertically(-1)) {
                pulling = true;
            } else if (dy < -touchSlop && pullLoadEnable && !content.canScrollVertically(1)) {
                // pulling is not set here: the load starts on the first qualifying move, and the
                // content keeps the gesture. loading then blocks repeats.
                startLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when no child took the event. Watching here still lets such a gesture become a
        // pull, and returning true keeps later events coming.
        if (!pulling) {
            watch(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel becomes the header height: a 400 px drag gives 200 px,
                // past the 180 px arming height at density 3.
                int offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
                setHeaderHeight(offset);
                header.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // The header's height at release decides: at or past headerHeight it refreshes,
                // otherwise it collapses.
                if (header.getLayoutParams().height >= headerHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}

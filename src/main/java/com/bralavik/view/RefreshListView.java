package com.bralavik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that loads more: when it comes to rest on its last row and more pages are known to
 * exist, it shows a loading footer and asks its listener for the next page. Pulling to refresh
 * is left to the SwipeRefreshLayout around it.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void moreLoadingListener();
    }

    private final TextView footerText;
    private OnRefreshListener onRefreshListener;
    private boolean hasMore;
    private boolean loading;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.parseColor("#666666"));
        footerText.setText("正在加载...");
        // Converts 50 dp to pixels, e.g. density 3 gives 150 px.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        footer.addView(footerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        footerText.setVisibility(GONE);
        // The footer stays attached and only its text is hidden. getCount() therefore includes it,
        // and getCount() - 1 is the footer row. It is not selectable, so it takes no item clicks.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Ends a load; hasMore tells whether a further page may be loaded. */
    public void onRefreshComplete(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        footerText.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // hasMore starts false, so nothing loads until onRefreshComplete(true). loading blocks
        // repeat requests until the next onRefreshComplete.
        if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading
                && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            footerText.setVisibility(VISIBLE);
            // A listener must be set before the list can scroll to its end; if none is set, this
            // throws.
            onRefreshListener.moreLoadingListener();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

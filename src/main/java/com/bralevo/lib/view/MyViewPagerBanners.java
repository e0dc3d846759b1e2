/*
 * A ViewPager fills the frame, and its inner adapter reads imageUrls and listener from this view,
 * so setImageResources must come before taps are reported. nextPage reposts itself, forming the
 * cycle. startImageCycle and pushImageCycle add or remove it, and touches pause it on down and
 * restart it on up only while cycling is on.
 */
package com.bralevo.lib.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: shows one image url per page, reports taps by position and, while cycling,
 * moves to the next page every three seconds (paused while a finger is down).
 */
public class MyViewPagerBanners extends FrameLayout {

    public interface PagerBannersListener {
        void onImageClick(int position, View view);
    }

    private static final long CYCLE_DELAY = 3000;

    private final ViewPager pager;
    /**
     * Bound to the constructing thread's looper, the main thread for views, so nextPage runs
     * there.
     */
    private final Handler handler = new Handler();
    private List<String> imageUrls = new ArrayList<>();
    private PagerBannersListener listener;
    private boolean cycling;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                // Wraps to the first page: with 3 urls, page 2 goes to (2+1)%3 = 0. A single image
                // stays put, but the runnable keeps rescheduling.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % imageUrls.size(), true);
            }
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new BannerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(List<String> imageUrls, PagerBannersListener listener) {
        this.imageUrls = imageUrls;
        this.listener = listener;
        // With getItemPosition returning POSITION_NONE, this makes the pager drop and rebuild
        // every page for the new urls.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        startImageCycle();
    }

    public void startImageCycle() {
        cycling = true;
        // Removing first keeps at most one pending nextPage, so repeated starts do not speed up
        // the cycle.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, CYCLE_DELAY);
    }

    /** Stops the cycling, e.g. while the screen is not shown. */
    public void pushImageCycle() {
        cycling = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pending moves are dropped while the finger is down, so the page does not change
            // under it. cycling stays set, so the up restarts the cycle.
            handler.removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && cycling) {
            startImageCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(imageUrls.get(position)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page reports the position it was built for. The POSITION_NONE rebuild
                    // keeps this in step after a data change.
                    listener.onImageClick(position, v);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

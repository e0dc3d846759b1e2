/*
 * ViewGroup that places visible children in rows from left to right and starts a new row when the
 * next child, margins included, would pass the padded width. onMeasure measures each child, then
 * groups them with lines to find the widest row and the sum of row heights; onLayout groups them
 * again with its final width and places them row by row. Both passes share lines, outerWidth and
 * lineHeight, so their wrapping agrees as long as the width given to layout matches the measured
 * one.
 */
package com.bralavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps to a new line when one does not fit; each child
 * sits at the top of its line (the one gravity callers set).
 */
public class FluidLayout extends ViewGroup {

    private int gravity = Gravity.TOP;

    public FluidLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children must be measured before lines runs, since wrapping uses their measured
                // widths; GONE children are skipped here and in lines.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        int usedWidth = 0;
        int height = 0;
        for (List<View> line : lines(maxWidth)) {
            // Width is the widest row, height the sum of each row's tallest child.
            usedWidth = Math.max(usedWidth, lineWidth(line));
            height += lineHeight(line);
        }
        // EXACTLY uses the given size; otherwise content width plus padding, which resolveSize
        // caps at an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        // Wraps again with the width from layout minus padding, matching measurement when that
        // width equals the measured one.
        for (List<View> line : lines(r - l - getPaddingLeft() - getPaddingRight())) {
            int left = getPaddingLeft();
            for (View child : line) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                // Each child sits at its row's top plus its own top margin, so shorter children
                // are not centred.
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                // Advances past the child and both its margins.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // The next row starts below the tallest child of this one, margins included.
            top += lineHeight(line);
        }
    }

    private List<List<View>> lines(int maxWidth) {
        List<List<View>> lines = new ArrayList<>();
        List<View> line = new ArrayList<>();
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = outerWidth(child);
            // A row always takes at least one child, so one wider than maxWidth sits alone; with
            // maxWidth 100 and widths 40, 50, 30, 40+50 fits, 90+30 wraps, giving rows [40, 50]
            // and [30].
            if (!line.isEmpty() && width + childWidth > maxWidth) {
                lines.add(line);
                line = new ArrayList<>();
                width = 0;
            }
            line.add(child);
            width += childWidth;
        }
        // No visible children gives no rows, so the measured height is just the padding.
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private int outerWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int lineWidth(List<View> line) {
        int width = 0;
        for (View child : line) {
            width += outerWidth(child);
        }
        return width;
    }

    private int lineHeight(List<View> line) {
        int height = 0;
        for (View child : line) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // A row is as tall as its tallest child plus that child's vertical margins.
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        return height;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass, so others are converted by generateLayoutParams and the
        // margin casts above hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads size and margin attributes from XML.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Takes width and height only; margins are not carried over from a plain
        // ViewGroup.LayoutParams.
        return new LayoutParams(p);
    }

    /**
     * Margin-aware params, whose margins both measurement and layout add to each child.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

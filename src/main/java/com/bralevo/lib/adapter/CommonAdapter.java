/*
 * getView builds each row: ViewHolder inflates a new row or reuses a recycled one, then one
 * convert overload binds the item. A subclass implements convert(holder, item) and overrides the
 * three-argument form only when it needs the position.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list and one row layout. With withPosition the rows are bound through
 * convert(holder, item, position), otherwise through convert(holder, item).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;
    private final boolean withPosition;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this(context, datas, layoutId, false);
    }

    public CommonAdapter(Context context, List<T> datas, int layoutId, boolean withPosition) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
        this.withPosition = withPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getView or getItem for one.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        if (withPosition) {
            convert(holder, getItem(position), position);
        } else {
            convert(holder, getItem(position));
        }
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);

    /**
     * By default the position is dropped and the two-argument convert runs, so withPosition
     * without an override binds like the plain form.
     */
    public void convert(ViewHolder holder, T t, int position) {
        convert(holder, t);
    }
}

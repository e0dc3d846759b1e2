/*
 * Fills order rows through the library CommonAdapter, which inflates layoutId and calls convert
 * with a holder and that row's OderListBean. The title slot shows the order id. The created value
 * is formatted by DateUtils.timedate, and Picasso loads the picture using mContext from the base
 * class.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.ntsshop.taolebao.R;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.OderListBean;
import com.bralavik.utils.DateUtils;

import java.util.List;

public class OderAdapter extends CommonAdapter<OderListBean> {


    /**
     * The layout given as layoutId must contain every id set in convert, including phone_money.
     */
    public OderAdapter(Context context, List<OderListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, OderListBean oderListBean) {
        holder.setText(R.id.title_product, oderListBean.getOrder_id());
        holder.setText(R.id.taobao_price, "淘宝价："+oderListBean.getOld_price());
        holder.setText(R.id.taobao_xiaoliang, "订单时间："+ DateUtils.timedate(oderListBean.getCreated()));
        holder.setText(R.id.dikou, "已折扣："+oderListBean.getCoupon_price());
        holder.setText(R.id.phone_money, "扣除："+oderListBean.getNts_balance());
        ImageView imageview = holder.getView(R.id.product_img);
        Picasso.with(mContext).load(oderListBean.getPic()).into(imageview);
    }
}

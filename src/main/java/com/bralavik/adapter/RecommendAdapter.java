/*
 * Shows recommended goods in item_recommend_goods cells via BaseQuickAdapter, which calls convert
 * once per ItemsBean. Each cell gets an image, a title, a price label and a type badge chosen from
 * getItem_type, plus the coupon price shown twice.
 */
package com.bralavik.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ntsshop.taolebao.R;
import com.bralavik.bean.ItemsBean;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<ItemsBean, BaseViewHolder> {

    public RecommendAdapter(@Nullable List<ItemsBean> data) {
        super(R.layout.item_recommend_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemsBean item) {
        // mContext comes from BaseQuickAdapter, and Glide loads the image asynchronously into the
        // cell's ImageView.
        Glide.with(mContext).load(item.getMaster_image()).into((ImageView) helper.getView(R.id.recommend_goods_image));

        helper.setText(R.id.recommend_goods_title,item.getTitle());

        // These defaults also cover any type outside 0–3: type 7 gets "淘宝价" and shop_tao.
        String priceLabel = "淘宝价";
        int imgRes = R.drawable.shop_tao;
        if (item.getItem_type() == 0) {
            priceLabel = "淘宝价";
        } else if (1 == item.getItem_type()) {
            priceLabel = "天猫价";
            imgRes = R.drawable.shop_cat;
        } else if (2 == item.getItem_type()) {
            priceLabel = "京东价";
            imgRes = R.drawable.shop_jd;
        } else if (3 == item.getItem_type()) {
            priceLabel = "拼多多价";
            imgRes = R.drawable.shop_pdd;
        }

        helper.setImageResource(R.id.iv_type,
                imgRes);

        // The label stays black and the price is red, so type 2 with an old price of 59.9 shows
        // "京东价" followed by a red "￥59.9".
        helper.setText(R.id.recommend_goods_newprice,
                Html.fromHtml(priceLabel + "<font color=#FF1C2C> ￥" + item.getOld_price() + "</font>"));

        // 优惠券
        helper.setText(R.id.recommend_goods_coupons,"￥"+ item.getCoupon_price());

        // 可抵扣
        helper.setText(R.id.recommend_goods_coupons_price, "可抵扣￥" + item.getCoupon_price());
    }


}

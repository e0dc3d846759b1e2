/*
 * Binds each ItemsBean to a search-result row: loads its image with Glide and sets its title. It
 * picks a price label and shop icon from item_type, then shows the old price and the coupon
 * amount.
 */
package com.bralevo.wongxd.search;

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
        super(R.layout.item_rv_super_search, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ItemsBean item) {
        Glide.with(mContext).load(item.getMaster_image()).into((ImageView) helper.getView(R.id.recommend_goods_image));
        helper.setText(R.id.recommend_goods_title,item.getTitle());
        // These defaults equal the item_type 0 case, so any item_type outside 0 to 3 is shown the
        // same way as 0.
        String priceLabel = "淘宝价";
        int res = R.drawable.shop_tao;
        if(item.getItem_type() == 0){
            priceLabel = "淘宝价";
            res = R.drawable.shop_tao;
        }else if(1 == item.getItem_type()){
            priceLabel = "天猫价";
            res = R.drawable.shop_cat;
        }else if(2 == item.getItem_type()){
            priceLabel = "京东价";
            res = R.drawable.shop_jd;
        }else if(3 == item.getItem_type()){
            priceLabel = "拼多多价";
            res = R.drawable.shop_pdd;
        }
        helper.setImageResource(R.id.iv_type,res);
        // Html.fromHtml renders the label in the default colour and the ￥ amount in red. The
        // amount shown is getOld_price, while getCoupon_price fills both coupon texts below.
        helper.setText(R.id.recommend_goods_newprice, Html.fromHtml(priceLabel + "<font color=#FF1C2C> ￥" + item.getOld_price() + "</font>"));
        helper.setText(R.id.recommend_goods_coupons,"￥" + item.getCoupon_price());
        helper.setText(R.id.recommend_goods_coupons_price,"可抵扣￥" + item.getCoupon_price());
    }
}

/*
 * Binds NewShopBean.ItemBean entries to newshop_item rows for an AdapterView, in the ViewHolder
 * pattern. A fresh row is inflated and its six child views are looked up once, while a recycled
 * row hands back its cached holder through getTag. Each bind reads the "userInfo" preference and
 * parses it with Gson into LoginBean.AppConfigBean, which sets the button caption. It also writes
 * the item's texts and loads its image with Picasso.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.ntsshop.taolebao.R;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.NewShopBean;

import java.util.List;

public class NewShopAdapter extends BaseAdapter {
    private List<NewShopBean.ItemBean> items;
    private Context context;

    public NewShopAdapter(List<NewShopBean.ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Throws if the constructor was given a null list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

           ViewHolder viewHolder;
        if (convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newshop_item, null);
            viewHolder = new ViewHolder();
            viewHolder.product_img= (ImageView) convertView.findViewById(R.id.product_img);
            viewHolder.title_product= (TextView) convertView.findViewById(R.id.title_product);
            viewHolder.dikou= (TextView) convertView.findViewById(R.id.dikou);
            viewHolder.taobao_price= (TextView) convertView.findViewById(R.id.taobao_price);
            viewHolder.taobao_xiaoliang= (TextView) convertView.findViewById(R.id.taobao_xiaoliang);
            viewHolder.away_buy= (TextView) convertView.findViewById(R.id.away_buy);
            // The tag links the row to its holder, so later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
              final NewShopBean.ItemBean itemBean = items.get(position);

        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        // Without stored user info the caption is left unchanged, which on a reused row means the
        // previous row's text stays.
        if (!TextUtils.isEmpty(userInfo)) {
            // Gson fills AppConfigBean fields from matching JSON keys, and it does so on every
            // getView call.
            LoginBean.AppConfigBean appConfigBean = new Gson().fromJson(userInfo, LoginBean.AppConfigBean.class);

            viewHolder.away_buy.setText(appConfigBean.getBtn_label());

        }
        viewHolder.title_product.setText(itemBean.getTitle());
        viewHolder.taobao_xiaoliang.setText("销量："+itemBean.getSales());
        viewHolder.taobao_price.setText("淘宝价："+itemBean.getOld_price());
        // With a coupon price of 5 this reads "可抵扣：5", because the getter's value is concatenated
        // as is.
        viewHolder.dikou.setText("可抵扣："+itemBean.getCoupon_price());
        Picasso.with(context).load(itemBean.getMaster_image()).into(viewHolder.product_img);

        return convertView;
    }

    public class ViewHolder{
        private ImageView product_img;
        private TextView title_product;
        private TextView taobao_price;
        private TextView taobao_xiaoliang;
        private TextView dikou;
        private TextView away_buy;
    }
}

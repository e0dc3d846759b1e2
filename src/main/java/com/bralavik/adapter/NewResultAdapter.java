/*
 * Turns a list of NewResultBean.ItemBean entries into rows of the newshop_item layout for an
 * AdapterView. getView reuses a recycled row when one is given and keeps its child views in a
 * ViewHolder stored as the row's tag. It then fills the title, sales, price and coupon texts and
 * starts a Picasso image load. The button caption comes from a JSON string stored under the
 * "userInfo" preference, which is parsed again on every bind.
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
import com.bralavik.bean.NewResultBean;

import java.util.List;

public class NewResultAdapter extends BaseAdapter {

    /**
     * Stored as passed, not copied, so getCount and getView always read the list's current
     * contents.
     */
    private List<NewResultBean.ItemBean> items;
    private Context context;

    public NewResultAdapter(List<NewResultBean.ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since the constructor does no check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when items are inserted or removed.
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
            // Only this branch creates rows, so every recycled view reaching the else branch
            // carries a ViewHolder tag.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NewResultBean.ItemBean itemBean = items.get(position);
        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        // When the preference is empty, away_buy keeps whatever text the layout or a previously
        // bound recycled row left there.
        if (!TextUtils.isEmpty(userInfo)) {
            LoginBean.AppConfigBean appConfigBean = new Gson().fromJson(userInfo, LoginBean.AppConfigBean.class);
            viewHolder.away_buy.setText(appConfigBean.getBtn_label());
        }

        System.out.println("///222"+itemBean.getTitle());
        viewHolder.title_product.setText(itemBean.getTitle());
        // Each label prefix is joined with the raw value, so a sales value of 120 shows as
        // "销量：120".
        viewHolder.taobao_xiaoliang.setText("销量："+itemBean.getSales());
        viewHolder.taobao_price.setText("淘宝价："+itemBean.getOld_price());
        viewHolder.dikou.setText("可抵扣："+itemBean.getCoupon_price());
        // Picasso loads asynchronously, and a new request on the same ImageView replaces any
        // pending one from the row's earlier use.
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

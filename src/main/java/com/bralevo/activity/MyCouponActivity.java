/*
 * Paged list of the user's redeemed orders, each opening its coupon link in WebViewActivity.
 * requestData posts the current page of ten and fills coupons. Page 1 replaces the list and later
 * pages append to it. moreLoadingListener advances pageIndex and asks again. The list view is told
 * whether more pages may exist after each answer.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralavik.adapter.OderAdapter;
import com.bralavik.bean.OderListBean;
import com.bralavik.view.RefreshListView;
import com.bralevo.lib.BaseApplication;
import com.ntsshop.taolebao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的卡券：兑换过的商品（订单），点击打开其优惠券链接
 */
public class MyCouponActivity extends BaseActivity implements RefreshListView.OnRefreshListener {
    private RefreshListView coupon_lv;
    private OderAdapter couponAdapter;
    /**
     * One-based page number; only moreLoadingListener changes it.
     */
    private int pageIndex = 1;
    private List<OderListBean> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        setMidTitle("我的卡券");
        addBackListener();
        coupon_lv = findView(R.id.coupon_lv);
        couponAdapter = new OderAdapter(this, coupons, R.layout.newshopoder_item);
        coupon_lv.setAdapter(couponAdapter);
        coupon_lv.setOnRefreshListener(this);
        coupon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past coupons.size() are not coupon rows and are ignored.
                if (position >= coupons.size()) {
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "优惠券");
                intent.putExtra("url", coupons.get(position).getCoupon_url());
                startActivity(intent);
            }
        });
        requestData();
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        // Page size 10 must match the % 10 test in the callback.
        params.put("pagesize", 10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/orders", params, this, OderListBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) baseModel;
                    // Only results with what == 1 are handled; any other result is dropped without
                    // stopping the refresh.
                    if (hrn.what == 1) {
                        // This API reports success as 200, unlike the apisc calls, which use 0.
                        if (hrn.getErrcode() == 200) {
                            if (pageIndex == 1) {
                                coupons.clear();
                            }
                            if (hrn.getData() != null) {
                                coupons.addAll((List<OderListBean>) hrn.getData());
                            }
                            couponAdapter.notifyDataSetChanged();
                            // More pages are assumed when the list is a non-empty multiple of ten:
                            // 20 items gives true, 23 or 0 gives false.
                            coupon_lv.onRefreshComplete(coupons.size() > 0 && coupons.size() % 10 == 0);
                        } else {
                            Toast.makeText(context, hrn.getMsg(), Toast.LENGTH_SHORT).show();
                            // On a server error, loading more is turned off.
                            coupon_lv.onRefreshComplete(false);
                        }
                    }
                }
            }
        }, 1, true);
    }

    @Override
    public void moreLoadingListener() {
        pageIndex++;
        requestData();
    }
}

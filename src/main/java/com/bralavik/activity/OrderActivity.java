/*
 * Order list screen: shows the user's orders 10 per page with pull-to-refresh and load-more, and
 * opens an item's detail page when a row is tapped. onCreate shows a progress dialog, finds the
 * views, requests page 1 through initData and then wires the listeners. initData replaces the list
 * and sets a new adapter, lodeData appends a later page to that adapter, and the refresh handler
 * resets pageIndex and calls initData. The fields oderListBeens and pageIndex are shared by all of
 * these.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.lib.BaseApplication;
import com.ntsshop.taolebao.R;
import com.bralavik.adapter.OderAdapter;
import com.bralavik.bean.OderListBean;
import com.bralavik.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击订单进入的订单页面
 */

public class OrderActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshListView.OnRefreshListener {

    private ImageView left_back;
    private TextView center_text;
    private RefreshListView shop_lv;
    private SwipeRefreshLayout refresh;
    private OderAdapter oderAdapter;
    private CustomProgressDialog dialog;

    /**
     * 1-based page last asked for: load-more raises it, a failed load-more lowers it back, and a
     * refresh resets it to 1.
     */
    private int pageIndex=1;
    /**
     * Orders in page order; a row's list position is its index here.
     */
    private List<OderListBean> oderListBeens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        initView();
        // Page 1 is requested here, and the dialog shown above is dismissed in its reply.
        initData(pageIndex);
        setListener();

    }

    private void initView() {
        left_back = (ImageView) findViewById(R.id.left_back);
        center_text = (TextView) findViewById(R.id.center_text);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        shop_lv = (RefreshListView) findViewById(R.id.shop_lv);

    }

    private void setListener() {
        left_back.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        shop_lv.setOnRefreshListener(this);

        shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so position is used as the index directly;
                // the order's item_id is handed on to the detail screen.
                String item_id = oderListBeens.get(position).getItem_id();
                Intent intent = new Intent(OrderActivity.this, CommodityDetailActivity.class);
                intent.putExtra("item_id",item_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Called only with page 1, from onCreate and the refresh handler; on success it replaces the
     * whole list and sets a new adapter.
     */
    private void initData(int pageIndex) {
        center_text.setText("我的订单");
        Map<String,Object> params = new HashMap<>();
        params.put("page",pageIndex);
        params.put("pagesize",10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/orders", params, OrderActivity.this, OderListBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew){
                    HttpResultNew hrn = (HttpResultNew) baseModel;
                    if (hrn.what==1){
                        if (hrn.getErrcode()==200){
                            // On success the old orders are dropped before the new page is added,
                            // so a refresh does not duplicate rows.
                            if (oderListBeens!=null){
                                oderListBeens.clear();
                            } if (hrn.getData() != null) {
                                List<OderListBean> data = (List<OderListBean>) hrn.getData();
                                oderListBeens.addAll(data);
                                oderAdapter = new OderAdapter(OrderActivity.this, oderListBeens, R.layout.newshopoder_item);
                                shop_lv.setAdapter(oderAdapter);

                                System.out.println("//newShopBean///" + data);

                                // Example: 10 orders gives true, so more may follow; 0 to 9 gives
                                // false and load-more stops.
                                if (oderListBeens.size() > 0 && oderListBeens.size() % 10 == 0) {
                                    shop_lv.onRefreshComplete(true);
                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }
                            }
                        }else {
                            String msg = hrn.getMsg();
                            Toast.makeText(OrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Closed after success or after the error toast, once what equals 1.
                        dialog.dismiss();
                    }
                }

            }
        },1,true);

    }


    @Override
    public void onClick(View v) {
        if (v==left_back){
            finish();
        }
    }
    @Override
    public void onRefresh() {
        // The reload runs 1600 ms later on mHandler.
        mHandler.sendEmptyMessageDelayed(1, 1600);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Emptying the list and resetting the page before initData means the page-1 reply
                // starts from scratch; the adapter is notified so the empty list shows meanwhile.
                oderListBeens.clear();
                pageIndex = 1;
                refresh.setRefreshing(false);
                initData(pageIndex);
                if (oderAdapter != null) {
                    oderAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    //加载监听接口
    @Override
    public void moreLoadingListener() {
        // Example: after page 1 this asks for page 2, and a failed reply lowers it back to 1.
        pageIndex++;
        lodeData(pageIndex);
    }

    /**
     * Appends the next page to oderListBeens and refreshes the adapter made by initData instead of
     * creating a new one.
     */
    private void lodeData(int pageIndex) {
        center_text.setText("我的订单");
        Map<String,Object> params = new HashMap<>();
        params.put("page",pageIndex);
        params.put("pagesize",10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/orders", params, OrderActivity.this, OderListBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew){
                    HttpResultNew hrn = (HttpResultNew) baseModel;
                    if (hrn.what==1){
                        if (hrn.getErrcode()==200){
                            if (hrn.getData() != null) {
                                List<OderListBean> data = (List<OderListBean>) hrn.getData();
                                oderListBeens.addAll(data);
                                oderAdapter.notifyDataSetChanged();

                                // An empty page stops load-more, and so does a total that is not a
                                // multiple of 10; e.g. 20 orders after page 2 keeps it on, 27
                                // turns it off.
                                if (data.size() > 0 && oderListBeens.size() % 10 == 0) {
                                    shop_lv.onRefreshComplete(true);
                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }
                            }
                        }else {
                            String msg = hrn.getMsg();
                            Toast.makeText(OrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // the page is asked again by the next load-more
                            OrderActivity.this.pageIndex--;
                            shop_lv.onRefreshComplete(true);
                        }
                    }
                }

            }
        },1,true);

    }
}

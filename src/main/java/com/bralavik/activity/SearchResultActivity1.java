/*
 * Shows a paged list of items for the name and tag taken from the intent, and opens
 * CommodityDetailActivity for a tapped item. requestData posts page pageIndex of 10 items through
 * HttpUtils with request code 1; the listener replaces items on page 1 and appends on later pages,
 * then tells RefreshListView whether another page may exist. RefreshListView calls
 * moreLoadingListener when the list comes to rest on its end, which advances pageIndex and
 * requests again.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralavik.adapter.NewResultAdapter;
import com.bralavik.bean.NewResultBean;
import com.bralavik.view.RefreshListView;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.ntsshop.taolebao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果：按关键词 name 和标签 tag 分页列出商品
 */
public class SearchResultActivity1 extends BaseActivity implements RefreshListView.OnRefreshListener {
    private RefreshListView result_lv;
    private NewResultAdapter resultAdapter;
    private String tag = "";
    private String name = "";
    /**
     * 1-based page sent as page; only moreLoadingListener raises it, and an answer while it is 1
     * clears the list.
     */
    private int pageIndex = 1;
    /**
     * Shared with the adapter, so changes show once notifyDataSetChanged is called.
     */
    private List<NewResultBean.ItemBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result1);
        addBackListener();
        if (getIntent().getStringExtra("tag") != null) {
            tag = getIntent().getStringExtra("tag");
        }
        if (getIntent().getStringExtra("name") != null) {
            name = getIntent().getStringExtra("name");
        }
        // Falls back to a generic list title when no name came.
        setMidTitle(TextUtils.isEmpty(name) ? "商品列表" : name);
        result_lv = findView(R.id.result_lv);
        resultAdapter = new NewResultAdapter(items, this);
        result_lv.setAdapter(resultAdapter);
        result_lv.setOnRefreshListener(this);
        result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The load-more footer sits after the last item.
                if (position >= items.size()) {
                    return;
                }
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("item_id", items.get(position).getItem_id());
                startActivity(intent);
            }
        });
        requestData();
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("q", name);
        params.put("sort_field", "");
        params.put("sort_direction", "");
        params.put("cid", 0);
        params.put("pagesize", 10);
        params.put("page", pageIndex);
        params.put("tag", tag);
        // Signed request; NewResultBean is the class an object data is parsed into, which the
        // listener casts getData to.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/items", params, this, NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) baseModel;
                    // Only answers carrying request code 1, the value passed as what below, are
                    // handled.
                    if (hrn.what == 1) {
                        // 200 marks success; any other code, including -1 for a failed connection
                        // or unreadable answer, shows msg instead.
                        if (hrn.getErrcode() == 200) {
                            if (pageIndex == 1) {
                                items.clear();
                            }
                            if (hrn.getData() != null && ((NewResultBean) hrn.getData()).getItem() != null) {
                                items.addAll(((NewResultBean) hrn.getData()).getItem());
                            }
                            // With the check below, 20 items after two pages allows a third, while
                            // 25 or 0 stops further loads.
                            resultAdapter.notifyDataSetChanged();
                            // A full page of 10 means there may be another one.
                            result_lv.onRefreshComplete(items.size() > 0 && items.size() % 10 == 0);
                        } else {
                            Toast.makeText(context, hrn.getMsg(), Toast.LENGTH_SHORT).show();
                            // With hasMore false the list stops asking for more pages.
                            result_lv.onRefreshComplete(false);
                        }
                    }
                }
            }
        }, 1, true);
    }

    @Override
    public void moreLoadingListener() {
        // Raised before the request so its answer is appended rather than replacing the list.
        pageIndex++;
        requestData();
    }
}

/*
 * Search screen that takes a keyword, records it in the shared search history and opens
 * CommodityListActivity with it. onCreate reads an optional cid from the launching intent and
 * wires the button to doSearch; doSearch rejects blank input with a toast, then calls saveHistory
 * before starting the list.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralavik.bean.SearchBean;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ntsshop.taolebao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：关键词存入搜索历史后打开商品列表
 */
public class NewSearchActivity extends BaseActivity {
    private EditText search_input;
    /**
     * Stays "" when the intent carries no cid, and is forwarded to the list as it is.
     */
    private String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        setMidTitle("搜索");
        addBackListener();
        if (getIntent().getStringExtra("cid") != null) {
            cid = getIntent().getStringExtra("cid");
        }
        search_input = findView(R.id.new_search_input);
        findView(R.id.new_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    private void doSearch() {
        // trim makes an all-space entry count as empty.
        String keyword = search_input.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show("请输入关键词搜索");
            return;
        }
        saveHistory(keyword);
        Intent intent = new Intent(context, CommodityListActivity.class);
        intent.putExtra("title", keyword);
        intent.putExtra("keywords", keyword);
        intent.putExtra("cid", cid);
        intent.putExtra("from", "search");
        startActivity(intent);
    }

    // Same stored form as FgtSuperSearch: a JSON list of SearchBean, each keyword once.
    private void saveHistory(String keyword) {
        List<SearchBean> history = new ArrayList<>();
        String strJson = PreferenceUtils.getPrefString(context, "historySearchData", "");
        // An empty or missing pref means no history yet, so Gson is never asked to parse "".
        if (!TextUtils.isEmpty(strJson)) {
            List<SearchBean> saved = new Gson().fromJson(strJson, new TypeToken<List<SearchBean>>() {}.getType());
            history.addAll(saved);
        }
        // A keyword already present leaves the stored list untouched and in its old place; history
        // [a, b] searched for b again stays [a, b].
        for (SearchBean item : history) {
            if (TextUtils.equals(item.getKeyword(), keyword)) {
                return;
            }
        }
        SearchBean searchBean = new SearchBean();
        searchBean.setKeyword(keyword);
        // New keywords go to the end, and the whole list is written back as one JSON string.
        history.add(searchBean);
        PreferenceUtils.setPrefString(context, "historySearchData", new Gson().toJson(history));
    }
}

/*
 * Search screen that sends a non-blank keyword to SearchResultActivity1 as name with an empty tag;
 * unlike NewSearchActivity it keeps no history. A blank or all-space entry only shows a toast.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.taolebao.R;

public class SearchActivity extends BaseActivity {
    private EditText search_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setMidTitle("搜索");
        addBackListener();
        search_input = findView(R.id.search_input);
        findView(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = search_input.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show("请输入关键词搜索");
                    return;
                }
                Intent intent = new Intent(context, SearchResultActivity1.class);
                intent.putExtra("name", keyword);
                // The empty tag is passed on as is and ends up as the tag param of the result
                // screen's request.
                intent.putExtra("tag", "");
                startActivity(intent);
            }
        });
    }
}

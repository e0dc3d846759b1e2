/*
 * Store-manager login. Both fields are required, then apisc/managerlogin is posted. On errcode 0
 * the url in the answer opens in WebViewActivity titled for store management, and this screen
 * closes. Otherwise it shows the server message.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.taolebao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 店长登录：登录成功后打开店铺管理页
 */
public class ManagerStoreLoginActivity extends BaseActivity {
    private EditText manager_account;
    private EditText manager_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_store_login);
        setMidTitle("店长登录");
        addBackListener();
        manager_account = findView(R.id.manager_account);
        manager_password = findView(R.id.manager_password);
        findView(R.id.manager_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = manager_account.getText().toString().trim();
        String password = manager_password.getText().toString().trim();
        // One prompt covers both fields, so an empty account or password gives the same message.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入店长账号和密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("manager", account);
        params.put("manager_pwd", password);
        // The answer is parsed as a plain HashMap; only its url entry is read.
        HttpRequest.getSingle().post("apisc/managerlogin", params, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> result) {
                if (result.errcode == 0) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", "店铺管理");
                    // String.valueOf takes any JSON value type; an absent url becomes the text
                    // "null".
                    intent.putExtra("url", String.valueOf(result.data.get("url")));
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}

/*
 * Recharge-card screen. Submit checks that card number and password are non-empty, posts them to
 * apisc/recharge and, on errcode 0, clears both fields and refreshes the cached user data.
 * Otherwise it shows the server message.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.taolebao.R;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity {
    private EditText card_no;
    private EditText card_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        String title = getIntent().getStringExtra("title");
        // The title extra is optional; an empty or missing one falls back to the default recharge
        // title.
        setMidTitle(TextUtils.isEmpty(title) ? "充值卡充值" : title);
        addBackListener();
        card_no = findView(R.id.recharge_card_no);
        card_pwd = findView(R.id.recharge_card_pwd);
        findView(R.id.recharge_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    private void recharge() {
        String cardNo = card_no.getText().toString().trim();
        String cardPwd = card_pwd.getText().toString().trim();
        // Number is checked before password, so with both empty only the number prompt shows.
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.show("请输入充值卡卡号");
            return;
        }
        if (TextUtils.isEmpty(cardPwd)) {
            ToastUtil.show("请输入充值卡密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cardno", cardNo);
        params.put("cardpwd", cardPwd);
        // The raw listener type means result.data is untyped; only errcode and errmsg are read.
        HttpRequest.getSingle().post("apisc/recharge", params, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                if (result.errcode == 0) {
                    ToastUtil.show("充值成功");
                    card_no.setText("");
                    card_pwd.setText("");
                    // The refresh runs only after a successful recharge; on failure the typed
                    // values are kept.
                    UserDataCache.getSingle().refreshData(RechargeActivity.this);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}

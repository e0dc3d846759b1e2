/*
 * Account login screen. A tap checks that both fields are non-empty, then doLogin posts them to
 * apisc/login and branches on errcode. On 0 it caches the credentials and user info, stores the
 * app config, token and hot searches in preferences, broadcasts update_login_data and moves to the
 * main screen. On 2 it opens ValidateActivity with the account and the server's type and prompt.
 * Any other code only shows the server message.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralavik.bean.LoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ntsshop.taolebao.R;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    /** errcode of a login answer that asks for a verification code. */
    private static final int NEED_CODE = 2;

    /**
     * Overwritten by each onCreate, so it points at the newest login screen.
     */
    public static LoginActivity loginActivity;

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity = this;
        setContentView(R.layout.activity_login);
        setMidTitle("登录");
        accountEdit = findView(R.id.login_account);
        passwordEdit = findView(R.id.login_password);
        findView(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty and is rejected
                // below.
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入密码");
                    return;
                }
                doLogin(context, account, password);
            }
        });
    }

    /**
     * Cached account and password are the exact values sent, captured by the callback, not re-read
     * from the fields.
     */
    public void doLogin(final Context context, final String account, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        HttpRequest.getSingle().post("apisc/login", params, LoginBean.class, new HttpCallBackListener<LoginBean>() {
            @Override
            public void onBack(HttpResult<LoginBean> result) {
                if (result.errcode == 0) {
                    Gson gson = new Gson();
                    UserDataCache.getSingle().setAccount(account);
                    UserDataCache.getSingle().setPassword(password);
                    // User info is parsed from the raw answer text, apart from the typed LoginBean
                    // in result.data.
                    UserDataCache.getSingle().setUserInfo(gson.fromJson(result.text, UserDataCache.UserInfo.class));
                    PreferenceUtils.setPrefString(context, "userInfo", gson.toJson(result.data.getApp_config()));
                    PreferenceUtils.setPrefString(context, "token", result.data.getToken());
                    PreferenceUtils.setPrefString(context, "hot_search", result.data.getHot_search());
                    // setPackage limits the broadcast to receivers inside this app.
                    context.sendBroadcast(new Intent("update_login_data").setPackage(context.getPackageName()));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Login finishes only on success; in the verification branch it stays open
                    // underneath ValidateActivity.
                    finish();
                } else if (result.errcode == NEED_CODE) {
                    // Only the password is cached here; the account travels to ValidateActivity as
                    // the number extra.
                    UserDataCache.getSingle().setPassword(password);
                    Intent intent = new Intent(LoginActivity.this, ValidateActivity.class);
                    intent.putExtra("number", account);
                    // type is read from the top level of the raw answer JSON, not from
                    // result.data.
                    intent.putExtra("type", JsonParser.parseString(result.text).getAsJsonObject().get("type").getAsString());
                    intent.putExtra("prompt", result.errmsg);
                    startActivity(intent);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}

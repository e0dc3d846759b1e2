package com.bralevo.data.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.google.gson.Gson;

import java.util.HashMap;

/** The logged-in user, kept in SharedPreferences so that a restart keeps the login. */
public class UserDataCache {

    private static final UserDataCache single = new UserDataCache();
    /**
     * One Gson is reused for both reading and writing user_info.
     */
    private final Gson gson = new Gson();

    public static UserDataCache getSingle() {
        return single;
    }

    private SharedPreferences prefs() {
        // Every key lives in the "user_data" file. clearAll empties only this file, not
        // device_data or the default prefs.
        return BaseApplication.appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /** The account, "" when nobody is logged in. */
    public String getAccount() {
        return prefs().getString("account", "");
    }

    public void setAccount(String account) {
        prefs().edit().putString("account", account).apply();
    }

    /** The password, "" when nobody is logged in. */
    public String getPassword() {
        return prefs().getString("password", "");
    }

    public void setPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }

    /** The user's info; its fields are null (app's too) before the first login. */
    public UserInfo getUserInfo() {
        return gson.fromJson(prefs().getString("user_info", "{}"), UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null userInfo is stored as "null", which getUserInfo then parses back to null.
        prefs().edit().putString("user_info", gson.toJson(userInfo)).apply();
    }

    /** "image url,link url" of the ad the splash shows, "" when none is cached. */
    public String getAdImageUrl() {
        return prefs().getString("ad_image_url", "");
    }

    public void setAdImageUrl(String adImageUrl) {
        prefs().edit().putString("ad_image_url", adImageUrl).apply();
    }

    /**
     * After this, getAccount and getPassword return "", so HttpRequest posts empty credentials.
     */
    public void clearAll() {
        prefs().edit().clear().apply();
    }

    /** Fetches the user's info anew, keeps it and sends the broadcast "update_login_data". */
    public void refreshData(final Context context) {
        // No params, so HttpRequest supplies the stored account and password and this fetches the
        // logged-in user.
        HttpRequest.getSingle().post("apisc/userinfo", new HashMap<String, String>(), UserInfo.class, new HttpCallBackListener<UserInfo>() {
            @Override
            public void onBack(HttpResult<UserInfo> result) {
                // A failed fetch keeps the old info and sends no broadcast.
                if (result.errcode == 0) {
                    // Storing comes before the broadcast, so receivers that call getUserInfo see
                    // the new data. setPackage keeps the broadcast within this app.
                    setUserInfo(result.data);
                    context.sendBroadcast(new Intent("update_login_data").setPackage(context.getPackageName()));
                }
            }
        });
    }

    public static class UserInfo {
        public String balance;
        public String exchange_balance;
        public String expdate;
        public String point;
        public String vip1;
        public App app = new App();

        public static class App {
            public String hotcall;
            public String voipcontactname;
            public String voipcontacttel;
            public String recommend_msg;
            public String client_pay_url;
            public String shelterimg;
        }
    }
}

package com.bralevo.ad;

import com.bralevo.data.bean.AdBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the ad config of the call API (the service contact shown first in the contact list).
 */
public class AdHelper {

    private static AdBean adBean;

    public static AdBean getAdBean() {
        return adBean;
    }

    public static void updateAdConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/adconfig", params, AdBean.class, new HttpCallBackListener<AdBean>() {
            @Override
            public void onBack(HttpResult<AdBean> result) {
                if (result.errcode == 0) {
                    adBean = result.data;
                }
            }
        });
    }
}

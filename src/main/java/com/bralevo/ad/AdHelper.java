package com.bralevo.ad;

import com.bralevo.data.bean.AdBean;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;

/**
 * Keeps the ad config of the call API (the service contact shown first in the contact list).
 */
public class AdHelper {

    /**
     * Null until the first successful updateAdConfig. A failed update keeps the previous config.
     */
    private static AdBean adBean;

    public static AdBean getAdBean() {
        return adBean;
    }

    public static void updateAdConfig() {
        // No params of its own, only those HttpRequest adds.
        HttpRequest.getSingle().post("apisc/adconfig", new HashMap<String, String>(), AdBean.class, new HttpCallBackListener<AdBean>() {
            @Override
            public void onBack(HttpResult<AdBean> result) {
                if (result.errcode == 0) {
                    adBean = result.data;
                }
            }
        });
    }
}

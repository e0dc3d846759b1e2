package com.bralevo.activity;

import android.view.View;

import com.bralevo.broadcast.PhoneReceiver;
import com.bralevo.data.cache.CallBackCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls go through the call API's call back: the server rings this phone, and PhoneReceiver
 * answers a ring that comes within 60 s of the request.
 */
public class LinphoneHelper {

    public static void call(View view, String phone, String name) {
        // Phone and time are stored before the request, so a ring that arrives early is still
        // recognised. The 60 s window counts from this time.
        CallBackCache.getSingle().setPhone(phone);
        CallBackCache.getSingle().setTime(System.currentTimeMillis());

        final PhoneReceiver receiver = PhoneReceiver.getInstance();
        // Requires logged-in user info whose app part is set; otherwise this throws.
        receiver.initData(null, null, name, phone, UserDataCache.getSingle().getUserInfo().app.shelterimg);
        // The receiver is registered before the request is sent, so the server's ring cannot
        // arrive first.
        receiver.reisterListener();

        Map<String, String> params = new HashMap<>();
        params.put("called", phone);
        HttpRequest.getSingle().post("apisc/callback", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                if (result.errcode != 0) {
                    // Only an error needs handling here; on success the ring itself follows.
                    receiver.setCallErrMsg(result.errmsg);
                }
            }
        });
    }

    /** Drops a pending call back, so a later ring is no longer answered. */
    public static void exit() {
        CallBackCache.getSingle().setPhone("");
    }
}

package com.bralavik.bean;

/**
 * Answer of api/getpush: the app id the push service is started with.
 */
public class GetPushBean {
    /**
     * Filled only by Gson, so the field name must match the JSON key.
     */
    private String push_appid;

    public String getPush_appid() {
        return push_appid;
    }
}

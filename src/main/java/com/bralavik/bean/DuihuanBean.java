package com.bralavik.bean;

/**
 * Answer of api/exchange: the text to copy and the coupon page.
 */
public class DuihuanBean {
    /**
     * May be null. Only a non-null value is copied.
     */
    private String clipboard;
    private String coupon_url;

    public String getClipboard() {
        return clipboard;
    }

    public String getCoupon_url() {
        return coupon_url;
    }
}

/*
 * Holds one order row as Gson reads it from JSON keys matching the field names. It has getters
 * only and keeps every value, prices and created included, as a String, so callers format or parse
 * them themselves.
 */
package com.bralavik.bean;

/**
 * One order of api/orders (also the coupon list of MyCouponActivity).
 */
public class OderListBean {
    private String order_id;
    private String item_id;
    private String pic;
    private String old_price;
    private String coupon_price;
    private String nts_balance;
    private String created;
    private String coupon_url;

    public String getOrder_id() {
        return order_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getPic() {
        return pic;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getNts_balance() {
        return nts_balance;
    }

    public String getCreated() {
        return created;
    }

    public String getCoupon_url() {
        return coupon_url;
    }
}

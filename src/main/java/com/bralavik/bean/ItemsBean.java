package com.bralavik.bean;

/**
 * One item of the shop lists (api/getmain items and recommend_items, api/items, api/classhot).
 * item_type: 0 Taobao, 1 Tmall, 2 JD, 3 Pinduoduo.
 */
public class ItemsBean {
    private String item_id;
    private String title;
    private String master_image;
    /**
     * A number in the JSON, kept as int. If the key is missing it stays 0. Prices and sales are
     * strings.
     */
    private int item_type;
    private String old_price;
    private String coupon_price;
    private String sales;

    public String getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMaster_image() {
        return master_image;
    }

    public int getItem_type() {
        return item_type;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getSales() {
        return sales;
    }
}

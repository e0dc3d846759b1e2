/*
 * Gson fills these private fields from the api/detail answer by matching names; there are no
 * setters, so each value stays as parsed, and every price, the sales figure and the URL are kept
 * as Strings.
 */
package com.bralavik.bean;

/**
 * Item details of api/detail; configmsg is the text of the exchange prompt.
 */
public class CommodityBean {
    private String title;
    private String master_image;
    private String old_price;
    private String sales;
    private String coupon_price;
    private String detail_url;
    private String configmsg;

    public String getTitle() {
        return title;
    }

    public String getMaster_image() {
        return master_image;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getSales() {
        return sales;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getConfigmsg() {
        return configmsg;
    }
}

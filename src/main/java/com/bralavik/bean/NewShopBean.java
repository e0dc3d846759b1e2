package com.bralavik.bean;

import java.util.List;

/**
 * A page of NewShopActivity's item list: the total count and the items of the page.
 */
public class NewShopBean {
    private String record_total;
    private List<ItemBean> item;

    public String getRecord_total() {
        return record_total;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    /**
     * One item of the page.
     */
    public static class ItemBean {
        private String item_id;
        private String title;
        private String master_image;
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
}

package com.bralavik.bean;

import java.util.List;

/**
 * A page of api/items: the total count and the items of the page.
 */
public class NewResultBean {
    private int record_total;
    private List<ItemBean> item;

    public int getRecord_total() {
        return record_total;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    /**
     * One item of the page; item_type: 0 Taobao, 1 Tmall, 2 JD, 3 Pinduoduo.
     */
    public static class ItemBean {
        private String item_id;
        private String title;
        private String master_image;
        private int item_type;
        private String old_price;
        private String end_price;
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

        public String getEnd_price() {
            return end_price;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public String getSales() {
            return sales;
        }
    }
}

package com.bralavik.bean;

import java.util.List;

/**
 * A page of api/items: the total count and the items of the page.
 */
public class NewResultBean {
    private int record_total;
    /**
     * Null when the answer has no item key. SearchResultActivity1 checks before adding.
     */
    private List<ItemBean> item;

    public int getRecord_total() {
        return record_total;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean extends ItemsBean {
        private String end_price;

        public String getEnd_price() {
            return end_price;
        }
    }
}

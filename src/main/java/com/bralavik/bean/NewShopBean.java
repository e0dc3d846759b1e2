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
     * Adds nothing to ItemsBean. It only names the list's element type for Gson.
     */
    public static class ItemBean extends ItemsBean {
    }
}

package com.bralavik.bean;

import java.util.List;

/**
 * A page of api/items for the shop home: the total count and the items of the page.
 */
public class NewResultsBean {
    /**
     * A string here, but an int in NewResultBean.
     */
    private String record_total;
    private List<ItemsBean> item;

    public String getRecord_total() {
        return record_total;
    }

    public List<ItemsBean> getItem() {
        return item;
    }
}

/*
 * Answer of api/getmain: banners, top and custom buttons, a LED text, items and recommended items
 * for the shop home. Fields are filled by a JSON parser matching field names to keys, so renaming
 * a field breaks the mapping. A key absent from the answer leaves its field null.
 */
package com.bralevo.data.bean;

import com.bralavik.bean.ItemsBean;

import java.util.List;

/**
 * Answer of api/getmain: everything the shop home shows.
 */
public class GetMainBean {
    /**
     * Total count arrives as a string and is kept unparsed.
     */
    private String record_total;
    private String led;
    private List<BannerBean> banner;
    private List<TopBtnBean> top_btn;
    private List<MainBannerBean> main_banner;
    private List<DiyBtnGroupBean> diy_btn_group;
    private List<ItemsBean> items;
    private List<ItemsBean> recommend_items;

    public String getRecord_total() {
        return record_total;
    }

    public String getLed() {
        return led;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<TopBtnBean> getTop_btn() {
        return top_btn;
    }

    public List<MainBannerBean> getMain_banner() {
        return main_banner;
    }

    public List<DiyBtnGroupBean> getDiy_btn_group() {
        return diy_btn_group;
    }

    /**
     * Getters return the stored lists themselves, and null when the key was absent.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public List<ItemsBean> getRecommend_items() {
        return recommend_items;
    }
}

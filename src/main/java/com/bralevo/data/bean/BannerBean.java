package com.bralevo.data.bean;

/**
 * A banner image. The shop home opens it by click_class and click_param (titled label); the old
 * shop home by click_class and url ("url": a web page, "view": the item after '#').
 */
public class BannerBean extends DiyBtnGroupBean {
    /**
     * pic is the image. label, click_class and click_param come from DiyBtnGroupBean.
     */
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}

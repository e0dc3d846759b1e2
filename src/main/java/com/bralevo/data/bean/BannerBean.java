package com.bralevo.data.bean;

/**
 * A banner image. The shop home opens it by click_class and click_param (titled label); the old
 * shop home by click_class and url ("url": a web page, "view": the item after '#').
 */
public class BannerBean {
    private String pic;
    private String label;
    private String click_class;
    private String click_param;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getLabel() {
        return label;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_param() {
        return click_param;
    }

    public String getUrl() {
        return url;
    }
}

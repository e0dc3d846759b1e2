package com.bralevo.data.bean;

/**
 * An image row of api/getmain's main_banner; click_class and click_param say what it opens.
 */
public class MainBannerBean {
    private String img;
    private String label;
    private String click_class;
    private String click_param;

    public String getImg() {
        return img;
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
}

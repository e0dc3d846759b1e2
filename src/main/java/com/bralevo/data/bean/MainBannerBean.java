package com.bralevo.data.bean;

/**
 * An image row of api/getmain's main_banner; click_class and click_param say what it opens.
 */
public class MainBannerBean extends DiyBtnGroupBean {
    /**
     * img is this row's image. The click fields come from DiyBtnGroupBean.
     */
    private String img;

    public String getImg() {
        return img;
    }
}

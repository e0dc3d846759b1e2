package com.bralevo.data.bean;

/**
 * A top button of api/getmain; click_class and click_param say what it opens.
 */
public class TopBtnBean {
    /**
     * This is not a DiyBtnGroupBean, because its image and label keys are btn_img and btn_label.
     * Only click_class and click_param match.
     */
    private String btn_img;
    private String btn_label;
    private String click_class;
    private String click_param;

    public String getBtn_img() {
        return btn_img;
    }

    public String getBtn_label() {
        return btn_label;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_param() {
        return click_param;
    }
}

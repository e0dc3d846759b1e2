package com.bralevo.data.bean;

/**
 * A custom button of api/getmain; click_class and click_param say what it opens.
 */
public class DiyBtnGroupBean {
    /**
     * Field names are the JSON keys Gson reads, and subclasses inherit them.
     */
    private String label;
    private String click_class;
    private String click_param;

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

package com.bralevo.data.bean;

/**
 * A page title of the home pager.
 */
public class TabBean {
    private String name;

    /**
     * name is fixed here; there is no setter.
     */
    public TabBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package com.bralavik.bean;

/**
 * Answer of api/updated: the update prompt's text and link; force 1 makes it mandatory.
 */
public class UpDatedBean {
    /**
     * An int field stays 0 unless the answer sets it, so the prompt is optional by default.
     */
    private int force;
    private String msg;
    private String url;

    public int getForce() {
        return force;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}

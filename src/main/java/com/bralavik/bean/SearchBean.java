package com.bralavik.bean;

/**
 * One search history entry; the history is stored as a JSON list of these.
 */
public class SearchBean {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    /**
     * Unlike the answer beans, this one is built in code.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

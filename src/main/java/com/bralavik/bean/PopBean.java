package com.bralavik.bean;

/**
 * Answer of api/pop, the shop home's dialog. pop_mode "0" shows content as text, other values
 * show pic; url_mode "0" opens url in the web view, "1" in the browser, "2" a native page by
 * click_param (itemlist_tag#tag, titled label). clipboard, when set, is copied.
 */
public class PopBean {
    private String content;
    private String pic;
    /**
     * Both modes are compared as strings, so any value other than "0" counts as the other case.
     */
    private String pop_mode;
    private String url;
    private String url_mode;
    private String label;
    /**
     * Only read when url_mode is "2"; the part after '#' is the tag.
     */
    private String click_param;
    private String clipboard;

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getPop_mode() {
        return pop_mode;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_mode() {
        return url_mode;
    }

    public String getLabel() {
        return label;
    }

    public String getClick_param() {
        return click_param;
    }

    public String getClipboard() {
        return clipboard;
    }
}

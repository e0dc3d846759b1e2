package com.bralevo.data.bean;

/**
 * Answer of apisc/clientVersion: the newest version code, forced "1" for a mandatory update, and
 * the update prompt's text and link.
 */
public class VersionInfo {
    /**
     * Parsed from "{}" it has version 0 and null strings.
     */
    public int version;
    public String forced;
    public String msg;
    public String url;
}

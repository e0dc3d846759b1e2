package com.bralevo.data.bean;

/**
 * Ad config of apisc/adconfig: the service contact shown first in the contact list.
 */
public class AdBean {
    /**
     * Gson fills these fields from JSON keys of the same name. Renaming a field breaks parsing.
     */
    private String contact_name;
    private String contact_service;

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_service() {
        return contact_service;
    }
}

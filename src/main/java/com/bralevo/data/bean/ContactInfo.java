package com.bralevo.data.bean;

/**
 * Plain holder whose fields are set directly.
 */
public class ContactInfo {
    public String name;
    public String phone;
    public String formattedNumber;
    /** First pinyin letter A-Z of the name, "#" for anything else. */
    public String sortLetters = "#";
    public int status;
    public int iscollect;
}

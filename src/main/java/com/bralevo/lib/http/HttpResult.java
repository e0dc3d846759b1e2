package com.bralevo.lib.http;

/** The call API's answer {errcode, errmsg, data}; errcode 0 means ok, text is the raw JSON of data. */
public class HttpResult<T> {
    /**
     * 0 only when the server answered ok. -1 is also used for failures found on the device.
     */
    public int errcode;
    public String errmsg;
    public T data;
    public String text;
}

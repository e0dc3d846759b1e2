package com.bralavik.bean;

/**
 * Answer of api/getshareconfig. Its caller reads no field of data, so none is kept.
 */
public class GetShareConfigBean {
}

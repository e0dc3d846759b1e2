package com.bralevo.data.bean;

/**
 * Answer of /share/init. Its caller reads only errcode, so no field of data is kept.
 */
public class FxData {
}

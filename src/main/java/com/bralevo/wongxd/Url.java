package com.bralevo.wongxd;

/**
 * Endpoint path fragments for the backend. Most are relative ("api/..."), while NEW_REG and
 * NEW_SEND_MSG start with a slash, so whatever joins them to a base URL must cope with both forms.
 * Some names differ from their path, for example USER_DETAIL maps to "api/getcashlist".
 */
public class Url {
    public static final String WEB = "taoshop/web";
    public static final String REG = "api/register";
    public static final String NEW_REG = "/tscv3/reg";
    public static final String GET_TAO_TYPE = "api/classv2";
    public static final String GET_LIMIT_BUY = "api/getrushbuy";
    public static final String GET_MSG_LIST = "api/msg";
    public static final String NEW_SEND_MSG = "/tscv3/newsendmsg";
    public static final String DELETE_MSG = "api/msgdel";
    public static final String MARK_MSG = "api/msgmark";
    public static final String USER_INFO = "api/userinfo";
    public static final String GET_BIND_ALIPAY = "api/getalipay";
    public static final String GET_BIND_ALIPAY_CODE = "api/getverifycode";
    public static final String BIND_ALIPAY = "api/bindalipay";
    public static final String USER_DETAIL = "api/getcashlist";
    public static final String GET_VIEW_LOG = "api/getbrowse";
    public static final String WITHDRAW = "api/getcash";
    public static final String DO_FAVORITE = "api/collection";
    public static final String GET_FAVORITE = "api/getcollect";
    public static final String GET_CLASS_HOT = "api/classhot";
    public static final String GET_RECOMMEND = "api/recommend";
    public static final String MY_ORDER = "api/getmylist";
    public static final String ORDER_DETAIL = "api/getlistdetail";
    public static final String MY_TEAM = "api/getmyteam";
    public static final String SHARE_POASTER = "api/getposter";
    public static final String ABOUT_US = "api/getabout";
    public static final String SHARE_POASTER_BIG = "api/getshareposter";
    public static final String FANXIAN = "api/cashinfo";
    public static final String INCOMING_DETAIL = "api/incomeinfo";
}

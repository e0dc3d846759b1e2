package com.bralavik.bean;

/**
 * The login answer's shop part: app_config is stored as the userInfo pref, token as token and
 * hot_search (comma list) as hot_search.
 */
public class LoginBean {
    /**
     * Field names must match the JSON keys Gson reads. userInfo is parsed back as AppConfigBean,
     * so its keys must keep these names.
     */
    private AppConfigBean app_config;
    private String token;
    private String hot_search;

    public AppConfigBean getApp_config() {
        return app_config;
    }

    public String getToken() {
        return token;
    }

    public String getHot_search() {
        return hot_search;
    }

    /**
     * Shop settings: buy button label, marquee text and the service contacts.
     */
    public static class AppConfigBean {
        private String btn_label;
        private String led;
        private String service_wx;
        private String service_qq;
        private String service_phone;

        public String getBtn_label() {
            return btn_label;
        }

        public String getLed() {
            return led;
        }

        public String getService_wx() {
            return service_wx;
        }

        public String getService_qq() {
            return service_qq;
        }

        public String getService_phone() {
            return service_phone;
        }
    }
}

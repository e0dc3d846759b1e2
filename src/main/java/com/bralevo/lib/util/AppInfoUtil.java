package com.bralevo.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;

/** This app's identity: package, version, the id and key it has at the servers. */
public class AppInfoUtil {

    /**
     * Holds no state: every value is read from the application context on each call, so
     * BaseApplication.appContext must be set before any use.
     */
    private static final AppInfoUtil instance = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return instance;
    }

    public String getPackageName() {
        return BaseApplication.appContext.getPackageName();
    }

    public int getVersionCode() {
        Context context = BaseApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package is not expected to fail; the checked exception is
            // turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** The app id (aid) the servers know this app by. */
    public String getAppId() {
        return BaseApplication.appContext.getString(R.string.diy4);
    }

    /** The id of this app package at the servers, the aid of the help pages. */
    public String getPackageId() {
        // The same value as getAppId.
        return getAppId();
    }

    /** The key that signs the manager's queries. */
    public String getMain_manager_key() {
        return BaseApplication.appContext.getString(R.string.diy5);
    }

    /** The base of the web pages, without a trailing "/". */
    public String getHostUrl() {
        String url = BaseApplication.appContext.getString(R.string.home_url);
        // Strips one trailing slash only: "a/b/" gives "a/b", but "a/b//" gives "a/b/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}

/*
 * Reads the application resources' display metrics afresh on each call rather than caching them.
 * Width and height therefore follow the current configuration, such as a rotation.
 */
package com.bralevo.lib.util;

import android.util.DisplayMetrics;

import com.bralevo.lib.BaseApplication;

/** The size of the screen in pixels. */
public class ScreenUtility {

    private static final ScreenUtility instance = new ScreenUtility();

    public static ScreenUtility getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return BaseApplication.appContext.getResources().getDisplayMetrics();
    }
}

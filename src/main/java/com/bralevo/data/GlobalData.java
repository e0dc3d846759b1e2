/*
 * Process-wide holder for app info, screen data and an installation id. The installation id is
 * created once and kept in the device_data preferences.
 */
package com.bralevo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.ScreenUtility;

import java.util.UUID;

public class GlobalData {

    /**
     * Eager singleton; its fields are built when the class loads.
     */
    private static final GlobalData instance = new GlobalData();

    public final AppInfoUtil appInfoUtil = AppInfoUtil.getInstance();
    public final DeviceData deviceData = new DeviceData();
    public final ScreenUtility screenData = ScreenUtility.getInstance();

    public static GlobalData getInstance() {
        return instance;
    }

    public static class DeviceData {

        /** An id of this installation, made once and kept. */
        public String getUniqueSign() {
            // Uses the application context, so it works before or without any activity.
            SharedPreferences sp = BaseApplication.appContext.getSharedPreferences("device_data", Context.MODE_PRIVATE);
            String sign = sp.getString("unique_sign", null);
            if (sign == null) {
                // A random UUID without dashes is 32 hex characters; it is made only when none is
                // stored, so repeat calls return the same value until app data is cleared.
                sign = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("unique_sign", sign).apply();
            }
            return sign;
        }
    }
}

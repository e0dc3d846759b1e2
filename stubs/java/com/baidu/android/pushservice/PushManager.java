/*
 * Stand-in for the push SDK's PushManager (com.baidu.android.pushservice): no push service runs
 * here; startWork only keeps the app id it was started with.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static String appId;

    public static void startWork(Context context, int loginType, String apiKey) {
        appId = apiKey;
    }

    public static String getAppId() {
        return appId;
    }
}

package com.bralevo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs for the life of the app process; the splash checks it to tell a cold start from a warm one.
 */
public class MainService extends Service {

    private static MainService instance;

    public static MainService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is non-null only between onCreate and onDestroy, so null means the service is
        // not running in this process.
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }
}

package com.bralevo.newcontact;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralevo.service.T9Service;

/**
 * Started at launch: loads the phone's contacts in the background; "MY_ACTION" tells the lists.
 */
public class ContactService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        T9Service.getInstance().queryContactAll();
        // The loading runs on its own thread, so the service stops at once; it is not restarted if
        // killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

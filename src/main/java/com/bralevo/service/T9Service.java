package com.bralevo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralevo.data.bean.ContactInfo;
import com.bralevo.lib.BaseApplication;
import com.bralevo.util.SystemContactUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the phone's contacts for the contact lists.
 */
public class T9Service extends Service {

    private static T9Service instance;

    /** Gets message 200 after each reload (MailListFragment's handler). */
    private static Handler handler;

    /**
     * volatile so the list set on the loading thread is seen by readers on other threads; the list
     * is replaced whole.
     */
    private volatile List<ContactInfo> contactListAll = new ArrayList<>();

    public static T9Service getInstance() {
        if (instance == null) {
            instance = new T9Service();
        }
        return instance;
    }

    /**
     * One handler at a time; null stops the messages.
     */
    public static void setHandler(Handler h) {
        handler = h;
    }

    public List<ContactInfo> getContactListAll() {
        return contactListAll;
    }

    /**
     * Reads the contacts on a background thread, then sends 200 to the handler and the broadcast
     * "MY_ACTION".
     */
    public void queryContactAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Readers keep the previous list until this assignment; the message and the
                // broadcast come after it, so their receivers see the new list.
                contactListAll = SystemContactUtils.getContacts(BaseApplication.appContext);
                if (handler != null) {
                    handler.sendEmptyMessage(200);
                }
                // setPackage keeps the broadcast inside this app.
                BaseApplication.appContext.sendBroadcast(new Intent("MY_ACTION").setPackage(BaseApplication.appContext.getPackageName()));
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.bralevo.data.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralevo.data.bean.VersionInfo;
import com.bralevo.lib.BaseApplication;
import com.google.gson.Gson;

/** The newest app version the server announced, kept in the default prefs. */
public class AppCache {

    private static final AppCache single = new AppCache();

    public static AppCache getSingle() {
        return single;
    }

    /**
     * Read on each call, so usable only after BaseApplication.onCreate.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
    }

    /** Keeps info as its JSON text, and its update message and url as update_msg / update_url. */
    public void setVersionInfo(String text, VersionInfo info) {
        // text is stored as given, not re-serialized from info, so getVersionInfo parses what the
        // server sent. info must not be null.
        prefs().edit()
                .putString("version_info", text)
                .putString("update_msg", info.msg)
                .putString("update_url", info.url)
                .apply();
    }

    /** The announced version; one with version 0 while none is known. */
    public VersionInfo getVersionInfo() {
        // Parses the stored JSON text each time.
        return new Gson().fromJson(prefs().getString("version_info", "{}"), VersionInfo.class);
    }
}

/*
 * Builds the settings screen with three rows. Upgrade compares the installed versionCode with the
 * cached version info and, if the cached one is higher, shows the UpdateManager prompt using the
 * message and URL stored in default preferences. Clear cache shows a toast. Logout tears down the
 * session and reopens login.
 */
package com.bralevo.wongxd.me

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.LinearLayout
import android.widget.Toast
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils
import com.bralevo.activity.LinphoneHelper
import com.bralevo.activity.LoginActivity
import com.bralevo.activity.WebViewActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.AppCache
import com.bralevo.data.cache.UserDataCache
import com.bralevo.util.UpdateManager
import com.bralevo.wongxd.FgtTemp
import com.ntsshop.gouyouhui.R
import com.bralevo.lib.util.ToastUtil

class FgtSetting : FgtTemp() {

    override fun layoutRes() = com.ntsshop.taolebao.R.layout.fgt_setting

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initToolbar("设置")
        requireView().findViewById<LinearLayout>(R.id.ll_upgrade).setOnClickListener { v ->
            val sp = PreferenceManager.getDefaultSharedPreferences(activity)
            val appInfoUtil = GlobalData.getInstance().appInfoUtil
            // With versionCode 5 and cached version 6 the prompt appears; with equal versions the
            // toast says this is already the latest version.
            if (appInfoUtil.versionCode < AppCache.getSingle().versionInfo.version) {
                val updateManager = UpdateManager(activity,
                        sp.getString("update_msg", ""),
                        sp.getString("update_url", ""))
                updateManager.updatePrompt(false)
            } else {
                Toast.makeText(activity, "此版本已为最新版本", Toast.LENGTH_SHORT).show()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener { ToastUtil.show("清除缓存成功") }
        requireView().findViewById<LinearLayout>(R.id.ll_logout).setOnClickListener { v -> logout() }
    }


    /**
     * Session state is cleared (Linphone, the user cache, preferences) before LoginActivity
     * starts, so the login screen begins with an empty cache.
     */
    private fun logout() {
        LinphoneHelper.exit()
        UserDataCache.getSingle().clearAll()
        PreferenceUtils.clearPref(context)
        val intent = Intent(context, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK discards the current task, so Back from login cannot return to
        // these screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        WebViewActivity.clearWebViewCache()
        pop()
    }

}

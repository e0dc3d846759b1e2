/*
 * Recharge screen on the layout fgt_charge: once the lazy init hook runs, it sets the toolbar
 * title and wires two rows. The card row opens RechargeActivity with a title extra. The online row
 * opens WebViewActivity with a title and the pay url, read from the cached user info at click
 * time.
 */
package com.bralevo.wongxd.me

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.bralevo.activity.RechargeActivity
import com.bralevo.activity.WebViewActivity
import com.bralevo.data.cache.UserDataCache
import com.bralevo.wongxd.FgtTemp
import com.ntsshop.taolebao.R

class FgtCharge : FgtTemp() {

    override fun layoutRes() = R.layout.fgt_charge

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initToolbar("充值中心")
        requireView().findViewById<LinearLayout>(R.id.ll_card_recharge).setOnClickListener { v ->
            val intent = Intent(context, RechargeActivity::class.java)
            intent.putExtra("title", "充值卡充值")
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_online_recharge).setOnClickListener { v ->
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", "在线充值")
            intent.putExtra("url", UserDataCache.getSingle().userInfo.app.client_pay_url)
            startActivity(intent)
        }
    }
}

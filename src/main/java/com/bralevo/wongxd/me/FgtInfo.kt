/*
 * Shows the logged-in user's account, balance, exchange balance and expiry date, read from the
 * cached user data, with a back icon that pops this fragment.
 */
package com.bralevo.wongxd.me

import android.os.Bundle

import com.bralevo.data.cache.UserDataCache
import com.bralevo.wongxd.FgtTemp
import com.ntsshop.taolebao.R
import kotlinx.android.synthetic.main.fgt_info.*

class FgtInfo : FgtTemp() {
    override fun layoutRes(): Int {
        return R.layout.fgt_info
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        iv_return.setOnClickListener {
            pop()
        }
        // Values are read once at lazy init, so later cache changes don't appear until the
        // fragment is recreated.
        tv_account.text = UserDataCache.getSingle().account
        user_balance.text = UserDataCache.getSingle().userInfo.balance
        tv_huafeiyue.text = UserDataCache.getSingle().userInfo.exchange_balance
        tv_zhanghuyouxiaoqi.text = UserDataCache.getSingle().userInfo.expdate
    }
}

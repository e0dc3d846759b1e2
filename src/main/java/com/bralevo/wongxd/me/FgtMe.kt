/*
 * Builds the "me" screen: on lazy init it fills the account and two balance labels from the cached
 * user data, then wires each menu row either to push another fragment through start or to launch
 * an activity. The web rows build a URL from the host URL, the cached account and the package id,
 * and pass it with a title to WebViewActivity. Two share endpoints are posted with the cached
 * username and password. The spread reply's map supplies the QR image and link that ShareActivity
 * receives. The prompt dialog is kept in a field so its own click handlers can dismiss it.
 */
package com.bralevo.wongxd.me

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bralevo.activity.MyCouponActivity
import com.bralevo.activity.WebViewActivity
import com.bralevo.activity.manager.FeedBackActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.activity.share.ShareActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.FxData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import android.util.Log
import com.bralevo.wongxd.AtyContainer
import com.bralevo.wongxd.FgtTemp
import com.ntsshop.gouyouhui.R
import com.bralavik.activity.OrderActivity
import me.yokeyword.fragmentation.ISupportFragment

class FgtMe : FgtTemp() {

    private var promptDialog: CustomDialog? = null

    /**
     * The layout is resolved through the com.ntsshop.taolebao R class, while the view ids below
     * come from the imported R class.
     */
    override fun layoutRes() = com.ntsshop.taolebao.R.layout.fgt_me

    /**
     * Every start(...) call in this class comes through here, so each pushed fragment is opened by
     * AtyContainer.startFgt with the host activity.
     */
    override fun start(toFragment: ISupportFragment?) {
        AtyContainer.startFgt(activity, toFragment)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // 设置
        requireView().findViewById<TextView>(R.id.tv_setting).setOnClickListener { v -> start(FgtSetting()) }
        // 个人资料
        requireView().findViewById<RelativeLayout>(R.id.rl_info).setOnClickListener { v -> start(FgtInfo()) }
        // user info
        val account = requireView().findViewById<TextView>(R.id.tv_account)
        // The labels are written once, at lazy init, from UserDataCache; nothing in this class
        // updates them afterwards.
        account.text = "账户：" + UserDataCache.getSingle().account
        val money = requireView().findViewById<TextView>(R.id.tv_money)
        // Values are concatenated as stored, so a balance of 12.5 shows as "话费余额：12.5元".
        money.text = "话费余额：" + UserDataCache.getSingle().userInfo.balance + "元"
        val gouwu_yue = requireView().findViewById<TextView>(R.id.tv_gouwu_yue)
        gouwu_yue.text = "购物余额：" + UserDataCache.getSingle().userInfo.exchange_balance + "元"

        // This row and ll_youhuiquan both open MyCouponActivity.
        requireView().findViewById<LinearLayout>(R.id.ll_my_card).setOnClickListener { v ->
            val intent = Intent(context, MyCouponActivity::class.java)
            startActivity(intent)
        }
        //我的订单
        requireView().findViewById<LinearLayout>(R.id.ll_wodedingdan).setOnClickListener {
            val intent = Intent(context, OrderActivity::class.java)
            startActivity(intent)
        }
        // 优惠券
        requireView().findViewById<LinearLayout>(R.id.ll_youhuiquan).setOnClickListener {
            val intent = Intent(context, MyCouponActivity::class.java)
            startActivity(intent)
        }


        requireView().findViewById<LinearLayout>(R.id.ll_wodeshoucang).setOnClickListener { v -> start(FgtFavorit()) }
        requireView().findViewById<LinearLayout>(R.id.ll_liulanjilu).setOnClickListener { v -> start(FgtLog()) }

        requireView().findViewById<LinearLayout>(R.id.ll_admin_login).setOnClickListener { v ->
            startActivity(Intent(context, ManagerStoreLoginActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_charge_center).setOnClickListener { v -> start(FgtCharge()) }

        requireView().findViewById<LinearLayout>(R.id.ll_tuijianhaoyou).setOnClickListener {
            requestShareSpread()
        }

        // For account 1380000 and package id 7, the path appended to the host URL is
        // /sm/index/u/1380000/aid/7; the about row uses the same shape with /sm/aboutme/.
        requireView().findViewById<LinearLayout>(R.id.ll_question).setOnClickListener { v ->
            val url = (GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sm/index/u/" + UserDataCache.getSingle().account
                    + "/aid/" + AppInfoUtil.getInstance().packageId)
            Log.e("appdev-fgtMe ", url)
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", "常见问题")
            intent.putExtra("url", url)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener { v -> startActivity(Intent(context, FeedBackActivity::class.java)) }
        // ACTION_DIAL only opens the dialer with the app's hotcall number filled in; the user
        // still has to place the call.
        requireView().findViewById<LinearLayout>(R.id.ll_kefu).setOnClickListener { v ->
            val intent = Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + UserDataCache.getSingle().userInfo.app.hotcall))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_about).setOnClickListener { v ->
            val url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sm/aboutme/u/" + UserDataCache.getSingle().account + "/aid/" + AppInfoUtil.getInstance().packageId

            Log.e("appdev-fgtMe ", url)

            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", "关于我们")
            intent.putExtra("url", url)
            startActivity(intent)
        }
        // Runs after all listeners are attached, so the rows work while the request is pending.
        requestData()
    }

    // 跳转到微信
    private fun promptDialog() {
        // A new dialog is created on each call and replaces the one held in the field, which the
        // cancel and confirm handlers dismiss.
        promptDialog = CustomDialog(context, com.ntsshop.taolebao.R.layout.dialog_prompt)
        promptDialog?.setGravity(Gravity.CENTER)
        promptDialog?.show()
        promptDialog?.setOnItemClickListener(com.ntsshop.taolebao.R.id.prompt_cancel) { v -> promptDialog?.dismiss() }
        promptDialog?.setOnItemClickListener(com.ntsshop.taolebao.R.id.prompt_confirm) { v ->
            promptDialog?.dismiss()
            // startActivity throws when no activity matches the explicit component, for example if
            // that package is absent; the catch turns this into a toast.
            try {
                val intent = Intent()
                // The explicit component, together with MAIN and LAUNCHER, targets that package's
                // launcher screen.
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun requestData() {

        val params = HashMap<String, String>()
        params.put("username", UserDataCache.getSingle().account)
        params.put("password", UserDataCache.getSingle().password)

        // The response is parsed as FxData, and only errcode 0 is tested before the empty branch.
        HttpRequest.getSingle().post("/share/init", params, FxData::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {//成功

                }
            }
        })
    }

    private fun requestShareSpread() {

        val params = HashMap<String, String>()
        params.put("username", UserDataCache.getSingle().account)
        params.put("password", UserDataCache.getSingle().password)

        // Parses the reply as a raw HashMap, which the callback then casts to a String-to-String
        // map.
        HttpRequest.getSingle().post("/share/spread", params, HashMap::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {//成功
                    val map = result.data as HashMap<String, String>?
                    if (map != null) {
                        val intent = Intent(context, ShareActivity::class.java)
                        intent.putExtra("share_img", map["share_qrurl"])
                        intent.putExtra("share_url", map["share_url"])
                        startActivity(intent);
                    }
                }
            }
        })
    }

}

/*
 * Shows a paged list of viewed items with pull-to-refresh and load-more. Refresh resets the page
 * counter to 1, and load-more reuses the current counter. getInfo fetches 10 rows per page, newest
 * first, and updates the list. Each row binds a title, coupon price and image, and tapping a row
 * opens the detail screen for that item's id.
 */
package com.bralevo.wongxd.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.wongxd.FgtTemp
import com.bralevo.wongxd.Url
import com.bralevo.wongxd.common.bothNotNull
import com.bralevo.wongxd.common.jsonToBean
import com.bralevo.wongxd.common.loadImg
import com.bralevo.wongxd.common.tkHttp
import com.bralevo.wongxd.me.bean.ViewLogBean
import com.ntsshop.taolebao.R
import com.bralavik.activity.CommodityDetailActivity
import kotlinx.android.synthetic.main.fgt_log.*

class FgtLog : FgtTemp() {
    override fun layoutRes() = R.layout.fgt_log

    private val adapter by lazy { RvAdapter() }

    // Next page to request. It only advances after a non-empty reply, so an empty page is asked
    // for again on the next load-more.
    private var page = 1
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initToolbar("浏览记录")
        srl.setOnRefreshListener {
            page = 1
            getInfo()
        }
        srl.setOnLoadmoreListener {
            getInfo()
        }
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        // Runs the first load through the refresh listener, so page 1 replaces whatever the list
        // holds.
        srl.autoRefresh()
    }


    fun getInfo() {
        tkHttp {
            url = Url.GET_VIEW_LOG
            params["page"] = page.toString()
            params["page_size"] = "10"
            params["order"] = "created"
            params["order_type"] = "desc"
            // Both indicators are stopped because either listener may have started the request.
            onFinish { srl.finishRefresh();srl.finishLoadmore() }
            onSuccess {
                val bean = it.jsonToBean<ViewLogBean>()
                // Page 1 replaces the rows and later pages append. For example, refresh shows ten
                // rows and the counter becomes 2, then load-more appends page 2 and the counter
                // becomes 3.
                if (page == 1)
                    adapter.setNewData(bean.data)
                else
                    adapter.addData(bean.data)
                if (bean.data.isNotEmpty())
                    page++
            }
        }
    }

    


    inner class RvAdapter : BaseQuickAdapter<ViewLogBean.Data, BaseViewHolder>(R.layout.item_view_log) {
        override fun convert(helper: BaseViewHolder?, item: ViewLogBean.Data?) {
            // Binds only when both holder and item are non-null. Each click opens the item id of
            // the row it was bound with.
            bothNotNull(helper, item) { holder, data ->
                holder.setText(R.id.tv_name, data.title).setText(R.id.tv_quan, "优惠券:￥" + data.couponPrice.toString())
                holder.getView<ImageView>(R.id.iv) loadImg data.pic
                holder.itemView.setOnClickListener {
                    val intent = Intent(this@FgtLog.context, CommodityDetailActivity::class.java)
                    intent.putExtra("item_id", data.itemId)
                    this@FgtLog.startActivity(intent)
                }
            }
        }

    }
}

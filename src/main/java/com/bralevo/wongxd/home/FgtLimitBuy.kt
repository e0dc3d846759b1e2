/*
 * Shows a limited-time purchase screen: a horizontal strip of 24 hourly slots and a vertical list
 * of items for the selected slot. checkedPos is the shared state: it is the strip position of the
 * highlighted slot, which equals the hour, and it also supplies the buy_time used by
 * pull-to-refresh. On lazy init the strip is built, checkedPos is set to the current hour, and an
 * automatic refresh calls getList, whose response replaces the item list. Tapping an open slot
 * updates checkedPos and reloads, and tapping an item opens its detail screen.
 */
package com.bralevo.wongxd.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.wongxd.FgtTemp
import com.bralevo.wongxd.Url
import com.bralevo.wongxd.common.bothNotNull
import com.bralevo.wongxd.common.gson
import com.bralevo.wongxd.common.loadImg
import com.bralevo.wongxd.common.tkHttp
import com.bralevo.wongxd.home.bean.LimitBuyBean
import com.ntsshop.taolebao.R
import com.bralavik.activity.CommodityDetailActivity
import com.bralevo.lib.util.ToastUtil
import kotlinx.android.synthetic.main.fgt_limit_buy.*

import java.util.Calendar

class FgtLimitBuy : FgtTemp() {
    override fun layoutRes() = R.layout.fgt_limit_buy

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initToolbar("限时购")
        iniRvH()
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        val time = Calendar.getInstance()
        val hour = time.get(Calendar.HOUR_OF_DAY)
        // Slot index equals hour, so at 14:xx the "14:00" slot is selected.
        checkedPos = hour
        srl.isEnableLoadmore = false
        srl.setOnRefreshListener {
            // reloads the slot the strip highlights, in the form a slot tap sends
            getList(String.format("%02d:00", checkedPos))
        }
        // Scrolls the strip to the current hour's slot, now that checkedPos holds it.
        rv_h.scrollToPosition(checkedPos)
        srl.autoRefresh()
    }

    private fun iniRvH() {
        val time = Calendar.getInstance()
        val nowH = time.get(Calendar.HOUR_OF_DAY)
        // each item is "HH:00,status"
        val hourSlots = mutableListOf<String>()
        // Hours up to and including the current one are marked 抢购中 and later ones 未开启, and
        // single-digit hours get a leading zero, so at 14:xx hour 7 yields "07:00,抢购中" and hour 15
        // yields "15:00,未开启".
        for (i in 0 until 24) {
            hourSlots.add(
                if(i<=nowH) if (i <= 9) "0$i:00,抢购中" else "${i}:00,抢购中"
                else if (i <= 9) "0$i:00,未开启" else "${i}:00,未开启"
            )
        }
        RvHAdapter().apply {
            rv_h.adapter = this
            rv_h.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            setNewData(hourSlots)
        }
        rv_h.scrollToPosition(checkedPos)
    }

    /**
     * Requests items for one slot label such as "09:00". On success the parsed data replaces the
     * list, and onFinish ends the refresh spinner started by autoRefresh or a pull.
     */
    internal fun getList(buyTime: String) {
        tkHttp {
            url = Url.GET_LIMIT_BUY
            params.put("buy_time", buyTime)
            onFinish { srl.finishRefresh() }
            onSuccess {
                val bean = gson.fromJson(it, LimitBuyBean::class.java)
                adapter.setNewData(bean.data)
            }
        }
    }

    /**
     * Set to the current hour in onLazyInitView and by slot taps; read when rows are bound and
     * when the list refreshes.
     */
    internal var checkedPos = 0

    /**
     * Created on first access, when onLazyInitView attaches it to rv.
     */
    val adapter by lazy { RvAdapter() }

    inner class RvHAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_limit_rv_h) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            bothNotNull(helper, item) { holder, slot ->
                val color = Color.parseColor(
                    if (holder.layoutPosition == checkedPos) "#ffffff" else "#808080"
                )
                // The highlighted slot gets white text on red and the others grey text on white;
                // the hour label and the status come from the two halves of the slot string.
                holder.setText(R.id.tv_h, slot.split(",")[0]).setTextColor(R.id.tv_h, color)
                    .setTextColor(R.id.tv, color).setText(R.id.tv, slot.split(",")[1])
                    .setBackgroundColor(R.id.ll,
                        Color.parseColor(if (holder.layoutPosition == checkedPos) "#E13232" else "#ffffff"))
                // A not-yet-open slot only shows a toast. An open one becomes selected and loads
                // its items, and notifyDataSetChanged rebinds every row so the old highlight
                // clears.
                holder.itemView.setOnClickListener {
                    if (slot.split(",")[1] != "未开启") {
                        checkedPos = holder.layoutPosition
                        getList(slot.split(",")[0])
                        notifyDataSetChanged()
                    } else {
                        ToastUtil.show("未开启的商品无法抢购")
                    }
                }
            }
        }
    }

    /**
     * Binds one item's title, original price, sales and coupon amount, and loads its picture.
     */
    inner class RvAdapter : BaseQuickAdapter<LimitBuyBean.Data, BaseViewHolder>(R.layout.item_rv_limit) {
        override fun convert(helper: BaseViewHolder?, item: LimitBuyBean.Data?) {
            bothNotNull(helper, item) { holder, data ->
                holder.setText(R.id.tv_name, data.title).setText(R.id.tv_yuanjia, "原价:${data.oldPrice}")
                    .setText(R.id.tv_xiaoliang, "销量:${data.sales}")
                    .setText(R.id.tv_quan, "${data.couponPrice}元")
                loadImg(holder.getView<ImageView>(R.id.iv), data.pic)
                // Opens the detail screen, passing the item's itemId under "item_id".
                holder.itemView.setOnClickListener {
                    val i = Intent(this@FgtLimitBuy.context, CommodityDetailActivity::class.java)
                    i.putExtra("item_id", data.itemId)
                    startActivity(i)
                }
            }
        }
    }
}

/*
 * Shows the user's favorited items as a paged list loaded from the server, with pull-to-refresh
 * and load-more driving one shared request method through the page counter. The first page
 * replaces the list and later pages are appended. Each row has a delete icon that asks the server
 * to toggle the favorite. The row is removed once the reply reports a cancel. Tapping a row opens
 * the item's detail screen.
 */
package com.bralevo.wongxd.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.wongxd.FgtTemp
import com.bralevo.wongxd.Url
import com.bralevo.wongxd.common.MainLooper
import com.bralevo.wongxd.common.bothNotNull
import com.bralevo.wongxd.common.gson
import com.bralevo.wongxd.common.loadImg
import com.bralevo.wongxd.common.tkHttp
import com.bralevo.wongxd.me.bean.DoFavoriteBean
import com.bralevo.wongxd.me.bean.FavoriteListBean
import com.ntsshop.taolebao.R
import com.bralavik.activity.CommodityDetailActivity
import kotlinx.android.synthetic.main.fgt_favorite.*

class FgtFavorit : FgtTemp() {
    override fun layoutRes(): Int {
        return R.layout.fgt_favorite
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initToolbar("我的收藏")
        srl.setOnRefreshListener {
            // Resetting to 1 makes the success handler replace the list instead of appending to
            // it.
            page = 1
            getInfo()
        }
        srl.setOnLoadmoreListener {
            getInfo()
        }
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        srl.autoRefresh()
    }

    private var page = 1

    fun getInfo() {
        tkHttp {
            url = Url.GET_FAVORITE
            params.put("page", page.toString())
            params.put("page_size", "10")
            params.put("order", "created")
            params.put("order_type", "desc")
            // Both indicators are stopped, so whichever gesture started the request ends its
            // animation, including on failure.
            onFinish {
                srl.finishRefresh()
                srl.finishLoadmore()
            }
            onSuccess {
                val bean = gson.fromJson(it, FavoriteListBean::class.java)
                // Page 1 means a fresh load, so the list is replaced; any other page is appended
                // after the existing rows.
                if (page == 1) {
                    adapter.setNewData(bean.data)
                } else {
                    adapter.addData(bean.data)
                }
                // The counter advances only when data came back. If pages 1 and 2 loaded, page is
                // 3. If page 3 is empty, the next load-more asks for page 3 again.
                if (bean.data.isNotEmpty()) {
                    ++page
                }
            }
        }
    }

    private val adapter: RvAdapter by lazy {
        RvAdapter()
    }

    inner class RvAdapter : BaseQuickAdapter<FavoriteListBean.Data, BaseViewHolder>(R.layout.item_view_log) {
        override fun convert(helper: BaseViewHolder?, item: FavoriteListBean.Data?) {
            bothNotNull(helper, item) { holder, data ->
                holder.setText(R.id.tv_name, data.title)
                    .setText(R.id.tv_quan, "优惠券:￥${data.couponPrice}")
                holder.getView<ImageView>(R.id.iv).loadImg(data.pic)
                val ivDelete = holder.getView<ImageView>(R.id.iv_delete)
                ivDelete.visibility = View.VISIBLE
                ivDelete.setOnClickListener{
                    tkHttp {
                        url = Url.DO_FAVORITE
                        params.put("item_id", data.itemId)
                        onSuccess {
                            val bean = gson.fromJson(it, DoFavoriteBean::class.java)
                            // The row is dropped only when the server says the favorite was
                            // cancelled; any other reply leaves the list unchanged.
                            if (bean.data.type == "cancel") {
                                // The adapter change is posted to the main looper because list
                                // views must be updated on the UI thread.
                                MainLooper.runOnUiThread {
                                    adapter.data.remove(data)
                                    adapter.notifyDataSetChanged()
                                }

                            }
                        }
                    }
                }
                holder.itemView.setOnClickListener {
                    val intent = Intent(this@FgtFavorit.context, CommodityDetailActivity::class.java)
                    // The detail screen gets the item's id under the "item_id" extra.
                    intent.putExtra("item_id", data.itemId)
                    startActivity(intent)
                }
            }
        }

    }
}

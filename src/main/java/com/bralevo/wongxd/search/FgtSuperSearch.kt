/*
 * Builds a search landing screen: a header holding saved search history and hot-search tags, both
 * read from preferences, sits above a two-column grid of recommended items fetched over HTTP.
 * onLazyInitView sets up the adapter before the first doRefresh. Setting up the adapter reads the
 * lazy header, and inflating it is the only place the two lateinit tag containers get assigned.
 * Every refresh rebuilds both tag groups from preferences and reloads the grid. History is stored
 * as a JSON list under "historySearchData", and tapping any tag opens the commodity list for that
 * keyword.
 */
package com.bralevo.wongxd.search

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralevo.wongxd.AtyContainer
import com.bralevo.wongxd.FgtTemp
import com.bralevo.wongxd.Url
import com.bralevo.wongxd.common.gson
import com.bralevo.wongxd.common.tkHttp
import com.bralevo.wongxd.search.bean.CaiNiXiHuanBean
import com.ntsshop.taolebao.R
import com.bralavik.activity.CommodityDetailActivity
import com.bralavik.activity.CommodityListActivity
import com.bralavik.activity.NewSearchActivity
import com.bralavik.bean.ItemsBean
import com.bralavik.bean.SearchBean
import com.bralavik.view.FluidLayout

import kotlinx.android.synthetic.main.fgt_super_search.*

import me.yokeyword.fragmentation.ISupportFragment

class FgtSuperSearch :FgtTemp() {
    /**
     * Reading this first runs initHeader, which assigns search_history and search_hot, so the tag
     * builders only work after the header has been read.
     */
    private val header by lazy { initHeader() }
    private val recommendList = arrayListOf<ItemsBean>()
    private val historyListData: MutableList<SearchBean> = ArrayList()
    private val hotListData: MutableList<String> = ArrayList()
    /**
     * Never reassigned in this class, so every tag tap sends an empty cid extra.
     */
    private var cid = ""
    private lateinit var search_history : FluidLayout
    private lateinit var search_hot : FluidLayout
    private lateinit var recommendAdapter : com.bralevo.wongxd.search.RecommendAdapter
    override fun layoutRes(): Int {
        return R.layout.fgt_super_search
    }

    override fun start(toFragment: ISupportFragment?) {
        AtyContainer.startFgt(activity!!,toFragment)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // Must come before doRefresh: setHeaderView forces the lazy header, and without it the tag
        // containers are uninitialized. That exception would be swallowed by doRefresh's catch,
        // skipping getList as well.
        initAdapter()
        srl.setOnRefreshListener {
            doRefresh()
        }
        // The grid only refreshes as a whole; there is no paging.
        srl.setEnableLoadmore(false)
        doRefresh()

    }

    fun initHeader():View{
        val view = View.inflate(context, R.layout.layout_header_super_search, null)

        search_history = view.findViewById(R.id.fl_history)
        search_hot = view.findViewById(R.id.fl_search_hot)
        view.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            val intent = Intent(context, NewSearchActivity::class.java)
            intent.putExtra("cid", "")
            startActivity(intent)
        }
        view.findViewById<ImageView>(R.id.iv_search_clear).setOnClickListener {
            // Clearing saves "[]", which is non-empty text. addHistoryData therefore parses it to
            // an empty list and removes every history tag view. An empty preference string would
            // instead leave the old tags on screen.
            historyListData.clear()
            PreferenceUtils.setPrefString(context, "historySearchData", Gson().toJson(historyListData))
            addHistoryData()
        }
        return view
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    private fun doRefresh() {

        // The three steps share one try, so malformed history JSON in addHistoryData also stops
        // the hot tags and the recommendation request.
        try {
            addHistoryData()
            addHotData()
            getList()}
        catch (e:Exception){
            e.printStackTrace()
        }

    }

    private fun getList() {

        tkHttp {

          url = Url.GET_CLASS_HOT
            // The request always sends cid "0", independent of the cid field.
            params.put("cid", "0")
            onFinish {
                srl.finishRefresh()
            }
            onSuccess {
                val bean = gson.fromJson(it, CaiNiXiHuanBean::class.java)


                // The adapter was built with this same list instance, so it is refilled in place
                // and notifyDataSetChanged shows the new items.
                recommendList.clear()
                recommendList.addAll(bean.data)

                recommendAdapter.notifyDataSetChanged()
            }
        }

    }

    private fun initAdapter() {
        recommendAdapter = com.bralevo.wongxd.search.RecommendAdapter(recommendList)
        rv.adapter = recommendAdapter
        rv.layoutManager = GridLayoutManager(activity, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With two spans, the header fills a whole row and each item takes one column.
                override fun getSpanSize(position: Int): Int {
                    return if (position ==0) 2//header spans the whole row
                    else 1
                }

            }
        }
        // The callback index i is used directly as an index into recommendList.
        recommendAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            val intent = Intent(context, CommodityDetailActivity::class.java)
            intent.putExtra("item_id", recommendList[i].item_id)
            startActivity(intent)
        }
        recommendAdapter.setHeaderView(header)

    }



    /**
     * A missing or empty preference leaves historyListData and the current tags unchanged.
     */
    private fun addHistoryData() {
        val strJson = PreferenceUtils.getPrefString(context, "historySearchData", "")
        if (!TextUtils.isEmpty(strJson)) {
            // A TypeToken is needed because Gson cannot recover the element type of a generic List
            // from a plain class.
            val newDataList: List<SearchBean> = Gson().fromJson(strJson, object : TypeToken<List<SearchBean?>?>() {}.type)
            historyListData.clear()
            historyListData.addAll(newDataList)
            getHistoryTag(historyListData)
        }
    }

    /**
     * Each tag's click closure reads list[i] at tap time. The list passed in is historyListData
     * itself, so it sees any later changes to that list. Tapping a history tag does not reorder or
     * re-save the history.
     */
    private fun getHistoryTag(list: List<SearchBean>) {
        search_history.removeAllViews()
        search_history.gravity = Gravity.TOP
        for (i in list.indices) {
            val textView = TextView(activity)
            textView.text = list[i].keyword.toString()
            textView.textSize = 12f
            textView.setTextColor(Color.parseColor("#000000"))
            textView.setBackgroundResource(R.drawable.fillet_bg_gray)
            textView.setPadding(10, 3, 10, 3)
            textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            textView.minWidth = 60
            textView.minHeight = 45
            textView.setOnClickListener {
                val intent = Intent(context, CommodityListActivity::class.java)
                intent.putExtra("title", list[i].keyword.toString())
                intent.putExtra("keywords", list[i].keyword.toString())
                intent.putExtra("cid", cid)
                intent.putExtra("from", "search")
                startActivity(intent)
            }
            val layoutParams = FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            //左、上、右、下的外边距
            layoutParams.setMargins(0, 0, 10, 10)
            search_history.addView(textView, layoutParams)
        }
    }

    private fun addHotData() {
        val strData = PreferenceUtils.getPrefString(context, "hot_search", "")
        if (!TextUtils.isEmpty(strData)) {
            //热搜
            val data = strData.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            Log.i("data===", "=====" + data.toString())
            hotListData.clear()
            for (s in data) {
                if (!s.contains("[]")) {
                    hotListData.add(s)
                } else {
                    break
                }
            }
            getHotTag(hotListData)
        }
    }

    private fun getHotTag(list: List<String>) {
        search_hot.removeAllViews()
        search_hot.gravity = Gravity.TOP
        for (i in list.indices) {
            val textView = TextView(activity)
            textView.text = list[i]
            textView.textSize = 12f
            textView.setTextColor(Color.parseColor("#000000"))
            textView.setBackgroundResource(R.drawable.fillet_bg_gray)
            textView.setPadding(10, 3, 10, 3)
            textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            textView.minWidth = 60
            textView.minHeight = 45
            textView.setOnClickListener {
                // A hot keyword is added to the end of history only if no entry has an equal
                // keyword and it is non-empty. The on-screen history tags are not rebuilt here;
                // they update on the next refresh.
                val searchBean = SearchBean()
                searchBean.keyword = list[i]
                var isHad = false
                for (item in historyListData) {
                    if (TextUtils.equals(item.keyword, searchBean.keyword)) {
                        isHad = true
                        break
                    }
                }
                if (!isHad && !TextUtils.isEmpty(searchBean.keyword)) {
                    historyListData.add(searchBean)
                }
                // The whole history list is written back on every tap, even when nothing was
                // added.
                PreferenceUtils.setPrefString(context, "historySearchData", Gson().toJson(historyListData))
                val intent = Intent(context, CommodityListActivity::class.java)
                intent.putExtra("title", list[i])
                intent.putExtra("keywords", list[i])
                intent.putExtra("cid", cid)
                intent.putExtra("from", "search")
                startActivity(intent)
            }
            val layoutParams = FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            //左、上、右、下的外边距
            layoutParams.setMargins(0, 0, 10, 10)
            search_hot.addView(textView, layoutParams)
        }
    }

}

/*
 * Holds a JSON reply as Gson reads it: an error code, two message strings and a list of ItemsBean
 * records, plus a nested Data class whose fields mirror item keys. Gson binds by the
 * @SerializedName keys rather than the Kotlin property names, so those keys must match the JSON
 * field names exactly.
 */
package com.bralevo.wongxd.search.bean

import com.google.gson.annotations.SerializedName
import com.bralavik.bean.ItemsBean

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use;
 * a key missing from the JSON then keeps its default of 0, an empty string or an empty list.
 */
data class CaiNiXiHuanBean(
        @SerializedName("errcode")
        var errcode: Int = 0,
        @SerializedName("errmsg")
        var errmsg: String = "",
        @SerializedName("msg")
        var msg: String = "",
        @SerializedName("data")
        var data: List<ItemsBean> = listOf()
) {
    /**
     * All fields are Strings, even number-like ones such as prices, sales and flags, so callers
     * must parse them before any arithmetic. Snake_case keys map to camelCase properties; for
     * example, old_price becomes oldPrice.
     */
    data class Data(
            @SerializedName("c")
            var c: String = "",
            @SerializedName("id")
            var id: String = "",
            @SerializedName("item_id")
            var itemId: String = "",
            @SerializedName("cid")
            var cid: String = "",
            @SerializedName("title")
            var title: String = "",
            @SerializedName("old_price")
            var oldPrice: String = "",
            @SerializedName("end_price")
            var endPrice: String = "",
            @SerializedName("coupon_price")
            var couponPrice: String = "",
            @SerializedName("coupon_begin")
            var couponBegin: String = "",
            @SerializedName("coupon_end")
            var couponEnd: String = "",
            @SerializedName("sales")
            var sales: String = "",
            @SerializedName("master_image")
            var masterImage: String = "",
            @SerializedName("recommend_msg")
            var recommendMsg: String = "",
            @SerializedName("created")
            var created: String = "",
            @SerializedName("dtk_id")
            var dtkId: String = "",
            @SerializedName("status")
            var status: String = "",
            @SerializedName("chosen")
            var chosen: String = "",
            @SerializedName("is_show")
            var isShow: String = "",
            @SerializedName("activity_id")
            var activityId: String = "",
            @SerializedName("dsr")
            var dsr: String = "",
            @SerializedName("seller_id")
            var sellerId: String = "",
            @SerializedName("is_tmall")
            var isTmall: String = "",
            @SerializedName("from_source")
            var fromSource: String = "",
            @SerializedName("is_search")
            var isSearch: String = "",
            @SerializedName("browse_number")
            var browseNumber: String = "",
            @SerializedName("site_sales")
            var siteSales: String = "",
            @SerializedName("is_top")
            var isTop: String = "",
            @SerializedName("item_type")
            var itemType: String = "",
            @SerializedName("item_param")
            var itemParam: String = ""
    )
}

package com.bralevo.wongxd.home.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson response of api/getrushbuy: the items of one limit-buy hour. Gson builds instances without
 * running Kotlin constructors, so the defaults only hold for objects built in code.
 */
data class LimitBuyBean(
        @SerializedName("data")
        var data: List<Data> = listOf()
) {
    /**
     * One item of the hour. Prices and sales stay strings as sent, so parse them before doing
     * arithmetic or comparing.
     */
    data class Data(
            @SerializedName("item_id")
            var itemId: String = "",
            @SerializedName("title")
            var title: String = "",
            @SerializedName("pic")
            var pic: String = "",
            @SerializedName("old_price")
            var oldPrice: String = "",
            @SerializedName("coupon_price")
            var couponPrice: String = "",
            @SerializedName("sales")
            var sales: String = ""
    )
}

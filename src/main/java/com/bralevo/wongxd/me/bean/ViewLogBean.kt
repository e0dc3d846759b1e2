package com.bralevo.wongxd.me.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson response of api/getbrowse: one page of the browse log. Gson builds instances without
 * running Kotlin constructors, so the defaults only hold for objects built in code.
 */
data class ViewLogBean(
        @SerializedName("data")
        var data: List<Data> = listOf()
) {
    /**
     * One browsed item. It has the same fields as a favorite row but is a separate type, so the
     * two can change apart.
     */
    data class Data(
            @SerializedName("item_id")
            var itemId: String = "",
            @SerializedName("title")
            var title: String = "",
            @SerializedName("pic")
            var pic: String = "",
            @SerializedName("coupon_price")
            var couponPrice: String = ""
    )
}

package com.bralevo.wongxd.tao.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson response of api/classv2: the item categories (errcode 200 is ok). The category properties
 * keep the JSON names because Java reads them as getClass_name, getImg and getCid.
 */
data class TypeBean(
        @SerializedName("errcode")
        var errcode: Int = 0,
        @SerializedName("errmsg")
        var errmsg: String = "",
        @SerializedName("data")
        var data: List<DataBean> = listOf()
) {
    /**
     * One category. SerializedName fixes the JSON key, so renaming a property here only breaks the
     * Java getters.
     */
    data class DataBean(
            @SerializedName("cid")
            var cid: String = "",
            @SerializedName("class_name")
            var class_name: String = "",
            @SerializedName("img")
            var img: String = ""
    )
}

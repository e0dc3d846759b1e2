package com.bralevo.wongxd.me.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson response of api/collection, which toggles a favorite: type is "cancel" when the item was
 * removed from the favorites.
 */
data class DoFavoriteBean(
        @SerializedName("data")
        var data: Data = Data()
) {
    /**
     * data is an object holding one field here, not a list.
     */
    data class Data(
            @SerializedName("type")
            var type: String = ""
    )
}

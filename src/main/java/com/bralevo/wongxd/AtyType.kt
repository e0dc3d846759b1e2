/*
 * Has no state; newInstance opens CommodityListActivity for a category, passing the category id as
 * the "cid" extra, and returns nothing.
 */
package com.bralevo.wongxd

import android.content.Context
import android.content.Intent
import com.bralavik.activity.CommodityListActivity

/**
 * The item list of one category.
 */
class AtyType {

    companion object {
        fun newInstance(ctx: Context, cid: String) {
            val intent = Intent(ctx, CommodityListActivity::class.java)
            intent.putExtra("cid", cid)
            ctx.startActivity(intent)
        }
    }
}

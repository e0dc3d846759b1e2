/*
 * Base fragment: each subclass names its layout in layoutRes, and onCreateView inflates it.
 * initToolbar sets the title and makes the back button pop this fragment. It needs the view to
 * exist, since requireView throws otherwise.
 */
package com.bralevo.wongxd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ntsshop.taolebao.R
import me.yokeyword.fragmentation.SupportFragment

abstract class FgtTemp : SupportFragment() {

    abstract fun layoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutRes(), container, false)
    }

    fun initToolbar(title: String) {
        requireView().findViewById<TextView>(R.id.center_text).text = title
        requireView().findViewById<View>(R.id.left_back).setOnClickListener { pop() }
    }
}

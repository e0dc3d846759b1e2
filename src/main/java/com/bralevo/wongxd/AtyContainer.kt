package com.bralevo.wongxd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import me.yokeyword.fragmentation.ISupportFragment

/**
 * Holds one fragment, named by the extra "fgt"; fragments it starts stack on top of it, and pop()
 * of that first fragment finishes the activity.
 */
class AtyContainer : FragmentActivity() {

    companion object {
        fun startFgt(activity: Activity?, fragment: ISupportFragment?) {
            val intent = Intent(activity, AtyContainer::class.java)
            // Only the class name is passed: a new instance is made with the no-arg constructor,
            // so the given fragment's arguments and fields are not carried over.
            intent.putExtra("fgt", fragment!!.javaClass.name)
            activity!!.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreate the fragment manager restores the fragment itself, so adding it again
        // would give two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, intent.getStringExtra("fgt")))
                    .commit()
        }
    }
}

/*
 * Shared network and UI helpers. RequestWrapper collects a request's settings and callbacks, and
 * each callback defaults to a no-op. MainLooper runs an action at once on the main thread and
 * posts it there from any other thread. The rest share one Gson for jsonToBean, run a block only
 * when both values are non-null, and load images with Glide, giving the top-level form a name for
 * Java callers.
 */
package com.bralevo.wongxd.common

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson

/** One request of tkHttp / ntsHttp: set url and params, then onSuccess / onFinish. */
class RequestWrapper {
    var url: String? = null
    var method: String? = "POST"
    var params: MutableMap<String, String> = HashMap()
    var headers: MutableMap<String, String> = HashMap()
    /** connect timeout in seconds */
    var timeout: Long = 10

    internal var _success: (String) -> Unit = {}
    internal var _fail: (Throwable) -> Unit = {}
    internal var _finish: () -> Unit = {}

    fun onSuccess(onSuccess: (String) -> Unit) {
        _success = onSuccess
    }

    fun onFinish(onFinish: () -> Unit) {
        _finish = onFinish
    }
}

object MainLooper {
    fun runOnUiThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            Handler(Looper.getMainLooper()).post { action() }
        }
    }
}

val gson = Gson()

inline fun <reified T> String.jsonToBean(): T = gson.fromJson(this, T::class.java)

inline fun <A : Any, B : Any> bothNotNull(a: A?, b: B?, block: (A, B) -> Unit) {
    if (a != null && b != null) block(a, b)
}

infix fun ImageView.loadImg(url: String?) {
    Glide.with(context).load(url).into(this)
}

@JvmName("loadImgInto")
fun loadImg(iv: ImageView, url: String?) = iv.loadImg(url)

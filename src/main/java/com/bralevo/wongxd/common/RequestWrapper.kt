/*
 * Builds and sends asynchronous HTTP requests to two backends through a RequestWrapper that the
 * caller configures in a lambda. tkHttp and ntsHttp each create a wrapper and run the caller's
 * init block on it. They then hand it to a private executor that prefixes a base URL from string
 * resources, adds credential parameters and logs the request with that credential masked. The
 * executor enqueues the request on a fresh OkHttpClient. Results arrive on an OkHttp worker
 * thread, and every callback is posted to the main looper, with _finish posted before the outcome
 * callback.
 */
package com.bralevo.wongxd.common

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils
import com.bralevo.ShopHttpBaseParams
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.util.EncryptionUtil
import android.util.Log
import com.bralevo.lib.util.ToastUtil
import com.bralevo.wongxd.Url
import com.ntsshop.gouyouhui.JmApp
import com.ntsshop.taolebao.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The init block runs before execution, so any url it sets is treated as a relative path and is
 * prefixed afterwards.
 */
fun tkHttp(init: RequestWrapper.() -> Unit) {
    val wrapper = RequestWrapper()
    wrapper.init()
    tkOnExecute(wrapper)
}

private fun tkOnExecute(wrap: RequestWrapper) {
    // This mutates wrap.url in place. The later Url.WEB check therefore sees the full URL, not the
    // relative path.
    wrap.url = JmApp.appContext.getString(R.string.tk_url) + wrap.url
    val headers: Headers = Headers.of(ShopHttpBaseParams().getHeaders(wrap.headers))
    var request: Request? = null
    val formBuilder = FormBody.Builder()
    // The sign is computed after appid, timeline and token are added, so it covers all three. A
    // key added after that line would be sent unsigned.
    wrap.params["appid"] = JmApp.appContext.getString(R.string.diy4)
    // Unix seconds from milliseconds, for example 1700000000123 ms becomes "1700000000".
    val timeline = (System.currentTimeMillis() / 1000).toString()
    wrap.params["timeline"] = timeline
    // A missing token is sent as an empty string and is still signed.
    wrap.params["token"] = PreferenceUtils.getPrefString(JmApp.appContext, "token", "") ?: ""
    wrap.params["sign"] = EncryptionUtil.getSign(wrap.params)
    val sb = StringBuilder()
    // The same map feeds both the form body and the log. The !! assumes that no value in params is
    // null.
    wrap.params.keys.forEach { key ->
        formBuilder.add(key, wrap.params[key]!!)
        // the token is not written to the log
        sb.append("$key--${if (key == "token") "***" else wrap.params[key]}")
        sb.append("\r\n")
    }
    Log.e("tk requsest ${wrap.url}", "${headers}\r\n${sb}")
    // Matching is case-insensitive. GET puts params in the query string and leaves formBuilder
    // unused. Any other method leaves request null.
    when (wrap.method!!.toUpperCase()) {
        "GET" -> request = Request.Builder().url(HttpUrl.get(wrap.url!!).newBuilder().apply { wrap.params.forEach { (k, v) -> addQueryParameter(k, v) } }.build()).headers(headers).build()
        "PUT" -> request = Request.Builder().url(wrap.url!!).headers(headers).put(formBuilder.build()).build()
        "POST" -> request = Request.Builder().url(wrap.url!!).headers(headers).post(formBuilder.build()).build()
        "DELETE" -> request = Request.Builder().url(wrap.url!!).headers(headers).delete(formBuilder.build()).build()
    }

    // A new client is built per call, and only the connect timeout is taken from wrap.timeout, in
    // seconds.
    val okHttpClient = OkHttpClient.Builder().connectTimeout(wrap.timeout, TimeUnit.SECONDS)
            .build()
    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            MainLooper.runOnUiThread {
                wrap._finish()
            }
            // The toast shows the IOException text, but _fail receives a fixed message instead.
            val message = e?.message ?: "服务器内部错误"
            MainLooper.runOnUiThread {
                ToastUtil.show(message)
                wrap._fail.invoke(Throwable("连接服务器失败"))
            }
        }

        override fun onResponse(call: Call?, response: Response?) {
            MainLooper.runOnUiThread {
                wrap._finish()
            }
            // URLs containing Url.WEB skip JSON parsing and the errcode check. Their raw body goes
            // straight to _success.
            if (wrap.url!!.contains(Url.WEB)) {
                if (response != null) {
                    val body = response.body()?.string() ?: "请求结果"
                    MainLooper.runOnUiThread {
                        wrap._success.invoke(body)
                    }
                }
            } else if (response != null) {
                // string() consumes the body stream, so it is read once and reused for the log and
                // the callbacks.
                val body = response.body()!!.string() ?: "请求结果"
                Log.e("tk requsest ${wrap.url}", body)
                // A blank body produces no callback beyond _finish.
                if (!body.isNullOrBlank()) {
                    try {
                        val json = JSONObject(body)
                        // optInt yields 0 when errcode is absent, so a JSON reply without it is
                        // reported as a failure.
                        val errcode = json.optInt("errcode")
                        MainLooper.runOnUiThread {
                            if (errcode != 200) {
                                ToastUtil.show(json.optString("errmsg"))
                                wrap._fail.invoke(Throwable(json.optString("errmsg")))
                            } else {
                                // Exceptions thrown by the caller's success handler are caught and
                                // printed, so they never reach the UI thread.
                                try {
                                    wrap._success.invoke(body)
                                } catch (e: Exception) {
                                    try {
                                        e.printStackTrace()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // JSON parse errors land here. _fail gets the exception without a toast.
                        e.printStackTrace()
                        MainLooper.runOnUiThread {
                            wrap._fail.invoke(e)
                        }
                    }

                }
            }
        }

    })
}

/**********************以下是另一服务器请求*************************************/
fun ntsHttp(init: RequestWrapper.() -> Unit) {
    val wrapper = RequestWrapper()
    wrapper.init()
    ntsOnExecute(wrapper)
}

private fun ntsOnExecute(wrap: RequestWrapper) {
    wrap.url = JmApp.appContext.getString(com.bralevo.push.R.string.home_url) + wrap.url
    val headers: Headers =  Headers.of(ShopHttpBaseParams().getHeaders(wrap.headers))
    var request: Request? = null
    val formBuilder = FormBody.Builder()
    // Account credentials are added before the global parameters are merged. getParams returns the
    // map that replaces wrap.params.
    wrap.params["username"] = UserDataCache.getSingle().account
    wrap.params["password"] = UserDataCache.getSingle().password
    //合并全局参数
    wrap.params = ShopHttpBaseParams().getParams(wrap.params)
    val sb = StringBuilder()
    wrap.params.keys.forEach { key ->
        formBuilder.add(key, wrap.params[key]!!)
        // the password is not written to the log
        sb.append("$key--${if (key == "password") "***" else wrap.params[key]}")
        sb.append("\r\n")
    }
    Log.e("tk requsest ${wrap.url}", "${headers}\r\n${sb}")
    when (wrap.method!!.toUpperCase()) {
        "GET" -> request = Request.Builder().url(HttpUrl.get(wrap.url!!).newBuilder().apply { wrap.params.forEach { (k, v) -> addQueryParameter(k, v) } }.build()).headers(headers).build()
        "PUT" -> request = Request.Builder().url(wrap.url!!).headers(headers).put(formBuilder.build()).build()
        "POST" -> request = Request.Builder().url(wrap.url!!).headers(headers).post(formBuilder.build()).build()
        "DELETE" -> request = Request.Builder().url(wrap.url!!).headers(headers).delete(formBuilder.build()).build()
    }

    val okHttpClient = OkHttpClient.Builder().connectTimeout(wrap.timeout, TimeUnit.SECONDS)
            .build()
    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            // Unlike the tk path, _fail receives the actual IOException message.
            val message = e?.message ?: "服务器内部错误"
            MainLooper.runOnUiThread {
                wrap._finish()
                ToastUtil.show(message)
                wrap._fail.invoke(Throwable(message))
            }
        }

        override fun onResponse(call: Call?, response: Response?) {
            MainLooper.runOnUiThread {
                wrap._finish()
            }
            if (response != null) {
                val body = response.body()!!.string() ?: "请求结果"
                Log.e("nts requsest ${wrap.url}", body)
                if (!body.isNullOrBlank()) {
                    // On a parse failure, _fail is posted and onResponse returns early, so the
                    // errcode check never runs.
                    val json = try {
                        JSONObject(body)
                    } catch (e: Exception) {
                        MainLooper.runOnUiThread {
                            wrap._fail.invoke(e)
                        }
                        return
                    }
                    // A missing errcode becomes 0 and is treated as an error, just as in the tk
                    // path.
                    val errcode = json.optInt("errcode")
                    MainLooper.runOnUiThread {
                        if (errcode != 200) {
                            ToastUtil.show(json.optString("errmsg"))
                            wrap._fail.invoke(Throwable(json.optString("errmsg")))
                        } else {
                            // Unlike the tk path, an exception thrown by _success is not caught
                            // here.
                            wrap._success(body)
                        }
                    }
                }
            }
        }
    })
}

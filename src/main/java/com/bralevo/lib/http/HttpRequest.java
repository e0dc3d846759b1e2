/*
 * Builds each URL from the api_domain resource and the path, and fills the form with stored
 * credentials and whatever ShopHttpBaseParams returns. It then enqueues the call on one shared
 * OkHttpClient. Every outcome ends as an HttpResult: network failures and unreadable bodies become
 * errcode -1. All results are posted to the main looper before the listener runs.
 */
package com.bralevo.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.bralevo.ShopHttpBaseParams;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Requests to the call API: form posts under the api domain, answers delivered on the main thread. */
public class HttpRequest {

    private static final HttpRequest single = new HttpRequest();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static HttpRequest getSingle() {
        return single;
    }

    public String getApiDomain() {
        return BaseApplication.appContext.getString(R.string.api_domain);
    }

    /**
     * Posts params to path (with or without a leading "/"), adding the logged-in username and
     * password unless the caller set them, and the global params of {@link ShopHttpBaseParams}.
     */
    public <T> void post(String path, Map<String, String> params, final Class<? extends T> cls,
                         final HttpCallBackListener<T> listener) {
        String domain = getApiDomain();
        // Joins with exactly one slash: domain "d/" or "d" with path "/p" or "p" all give "d/p".
        String url = (domain.endsWith("/") ? domain : domain + "/") + (path.startsWith("/") ? path.substring(1) : path);
        // Copied so the credential defaults leave the caller's map unchanged.
        Map<String, String> form = new HashMap<>(params);
        // Checked by key, so a caller's explicit username is kept over the stored account.
        if (!form.containsKey("username")) {
            form.put("username", UserDataCache.getSingle().getAccount());
        }
        if (!form.containsKey("password")) {
            form.put("password", UserDataCache.getSingle().getPassword());
        }
        // The base params decide the final form: getParams receives the filled map, and only the
        // entries it returns are sent.
        ShopHttpBaseParams baseParams = new ShopHttpBaseParams();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : baseParams.getParams(form).entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url)
                .headers(Headers.of(baseParams.getHeaders(new HashMap<String, String>())))
                .post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpResult<T> result = new HttpResult<>();
                // -1 is the local failure code, used for both network and parse errors.
                result.errcode = -1;
                result.errmsg = "连接服务器失败：" + e.getMessage();
                deliver(result);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResult<T> result = new HttpResult<>();
                try {
                    // A missing errcode, a non-object body or malformed JSON throws here and ends
                    // in the catch as errcode -1.
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    result.errcode = json.get("errcode").getAsInt();
                    JsonElement errmsg = json.get("errmsg");
                    result.errmsg = errmsg == null || errmsg.isJsonNull() ? "" : errmsg.getAsString();
                    JsonElement data = json.get("data");
                    if (data != null && !data.isJsonNull()) {
                        // text keeps the raw data JSON even for a non-zero errcode, while data is
                        // filled only on success.
                        result.text = data.toString();
                        if (result.errcode == 0) {
                            // String targets get the bare value: data "abc" gives abc, and an
                            // object gives its JSON text. Other classes go through Gson.
                            result.data = String.class.equals(cls)
                                    ? cls.cast(data.isJsonPrimitive() ? data.getAsString() : result.text)
                                    : gson.fromJson(data, cls);
                        }
                    }
                } catch (Exception e) {
                    result.errcode = -1;
                    result.errmsg = "服务器返回数据错误：" + e.getMessage();
                } finally {
                    // Closing in finally frees the connection whether parsing worked or not.
                    response.close();
                }
                deliver(result);
            }

            private void deliver(final HttpResult<T> result) {
                // OkHttp calls back on its own thread, so the result moves to the main thread
                // before the listener sees it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBack(result);
                    }
                });
            }
        });
    }
}

/*
 * Sends a form POST through one shared OkHttp client and turns the JSON answer {errcode, msg,
 * data} into an HttpResultNew for the caller. The call is asynchronous: OkHttp's callback thread
 * parses the body, then deliver posts the result to a Handler on the context's main looper so
 * listener.onResult runs on the UI thread. A failed connection and an unreadable body both become
 * results with errcode -1, so the listener is called once per request either way, and what is
 * passed through so one listener can tell requests apart.
 */
package baselibrary.karision.com.baselibrary.http;

import android.content.Context;
import android.os.Handler;

import com.bralevo.lib.util.EncryptionUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    /** errcode of an answer that never came or could not be read. */
    private static final int ERROR = -1;

    /**
     * Shared by every call so connections and threads are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    /**
     * Posts params as a form to url and hands the parsed answer to listener on the main thread.
     * A signed request also carries appid, timeline and the sign made with appkey.
     */
    public static void post(String appid, String appkey, String url, Map<String, Object> params, Context context,
                            final Class<?> cls, final INetListenner listener, final int what, boolean signed) {
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each value is sent in its String.valueOf form, so an int page 2 goes out as "2"
                // and a null value as "null".
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (signed) {
            form.put("appid", appid);
            // Seconds, not milliseconds: 1514736000123 ms becomes 1514736000.
            form.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
            // getSign receives the map after appid and timeline are added and before sign itself
            // is.
            form.put("sign", EncryptionUtil.getSign(form, appkey));
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        // Bound to the main looper whatever thread post is called from.
        final Handler handler = new Handler(context.getMainLooper());
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new HttpResultNew(what, ERROR, "连接服务器失败：" + e.getMessage(), null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResultNew result;
                try {
                    // Reads the whole body; a body that is not a JSON object throws here and is
                    // caught below.
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    JsonElement data = json.get("data");
                    Object value = null;
                    // An array in data becomes List<cls> and an object becomes one cls; a missing,
                    // null or primitive data leaves value null.
                    if (data != null && data.isJsonArray()) {
                        value = gson.fromJson(data, TypeToken.getParameterized(List.class, cls).getType());
                    } else if (data != null && data.isJsonObject()) {
                        value = gson.fromJson(data, cls);
                    }
                    JsonElement msg = json.get("msg");
                    // A missing errcode throws, which the catch turns into an ERROR result; a
                    // missing or JSON-null msg becomes "".
                    result = new HttpResultNew(what, json.get("errcode").getAsInt(),
                            msg == null || msg.isJsonNull() ? "" : msg.getAsString(), value);
                } catch (Exception e) {
                    result = new HttpResultNew(what, ERROR, "服务器返回数据错误：" + e.getMessage(), null);
                } finally {
                    // Closes the response even when parsing fails, releasing its connection.
                    response.close();
                }
                deliver(result);
            }

            private void deliver(final HttpResultNew result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        });
    }
}

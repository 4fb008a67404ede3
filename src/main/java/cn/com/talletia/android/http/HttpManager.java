/*
 * Sends asynchronous HTTP requests through the shared OkHttp client from OkHttpUtils, reporting
 * each outcome to the handler's sendResult. post serializes the request object to JSON, leaving
 * out fields declared on BaseHttpRequest; get appends optional query parameters to a URL. Both
 * funnel into execute, which enqueues the call. On failure or response, execute passes the URL,
 * the HTTP status or -1, the body text and any error to the handler. A URL that cannot be parsed
 * is reported the same way with -1, before anything is sent.
 */
package cn.com.talletia.android.http;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步 HTTP 请求（OkHttpUtils 的客户端），结果交给回调处理器分发。
 */
public final class HttpManager {

    private static final String TAG = "HttpManager";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** 请求体：请求对象自身的字段，不含 BaseHttpRequest 的地址、路径字段 */
    private static final Gson BODY_GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Only fields declared directly on BaseHttpRequest are skipped, so subclass
                    // fields such as app_id and os are sent, and static fields such as
                    // serialVersionUID are already excluded by Gson.
                    return f.getDeclaringClass() == BaseHttpRequest.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private HttpManager() {
    }

    /** 以请求对象的字段为 JSON 体 POST 到 genRequestUrl() */
    public static void post(Context context, BaseHttpRequest request, BaseAsyncHttpResponseHandler handler) {
        String url = request.genRequestUrl();
        Request.Builder builder;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse, and that is
            // reported through fail instead of escaping to the caller.
            builder = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, BODY_GSON.toJson(request)));
        } catch (IllegalArgumentException e) {
            fail(context, url, handler, e);
            return;
        }
        execute(context, url, builder.build(), handler);
    }

    /** GET，params 作为查询参数（可为 null） */
    public static void get(Context context, String url, Map<String, String> params, BaseAsyncHttpResponseHandler handler) {
        // HttpUrl.parse returns null for a malformed or non-HTTP URL, and that case is reported
        // with code -1.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(context, url, handler, new IllegalArgumentException("bad url: " + url));
            return;
        }
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder b = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // addQueryParameter percent-encodes names and values, so callers pass raw text.
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = b.build();
        }
        execute(context, httpUrl.toString(), new Request.Builder().url(httpUrl).get().build(), handler);
    }

    private static void fail(Context context, String url, BaseAsyncHttpResponseHandler handler, Throwable e) {
        Log.w(TAG, "request error url=" + url, e);
        if (handler != null) {
            // A code of -1 with null content marks a request that never got an HTTP status.
            handler.sendResult(context, url, -1, null, e);
        }
    }

    private static void execute(final Context context, final String url, Request request,
                                final BaseAsyncHttpResponseHandler handler) {
        Log.i(TAG, request.method() + " " + url);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread rather than
        // the caller's thread.
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "request failed url=" + url + " : " + e.getMessage());
                if (handler != null) {
                    handler.sendResult(context, url, -1, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String content = null;
                Throwable error = null;
                try {
                    ResponseBody body = response.body();
                    // The body can be read only once, and string() reads all of it into memory.
                    content = body == null ? null : body.string();
                } catch (IOException e) {
                    error = e;
                } finally {
                    // Closed in finally so the connection is released even when reading fails.
                    response.close();
                }
                if (handler != null) {
                    // Non-2xx statuses are passed on with their body like any other response, and
                    // if reading failed the status is still the real one while error carries the
                    // exception.
                    handler.sendResult(context, url, code, content, error);
                }
            }
        });
    }
}

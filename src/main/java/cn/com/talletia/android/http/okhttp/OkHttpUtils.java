/*
 * Holds one process-wide OkHttpClient: initClient replaces it at any time, and getClient creates a
 * default client on first use when none was set.
 */
package cn.com.talletia.android.http.okhttp;

import okhttp3.OkHttpClient;

/**
 * HttpManager 使用的 OkHttpClient。
 */
public final class OkHttpUtils {

    private static volatile OkHttpClient client;

    private OkHttpUtils() {
    }

    /** 设置 HttpManager 使用的客户端 */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** 当前客户端，未设置时为默认客户端 */
    public static OkHttpClient getClient() {
        // Double-checked lazy creation; the volatile field lets readers see a fully set client
        // without taking the lock.
        OkHttpClient c = client;
        if (c == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                c = client;
            }
        }
        return c;
    }
}

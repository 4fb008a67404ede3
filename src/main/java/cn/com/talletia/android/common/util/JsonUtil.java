/*
 * Wraps one shared Gson instance. The reading methods log and return null on any parse failure, so
 * callers cannot tell malformed input apart from a JSON null.
 */
package cn.com.talletia.android.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.com.talletia.android.common.log.Log;

/**
 * Gson 封装：解析失败返回 null（Gson 的宽松读取，如 "[mdm.vendor.example]" 读作一项的列表）。
 */
public final class JsonUtil {

    private static final String TAG = "JsonUtil";
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.w(TAG, "fromJson error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Takes a TypeToken for generic targets such as lists, whose element type a plain Class cannot
     * carry.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Log.w(TAG, "fromJson error: " + e.getMessage());
            return null;
        }
    }
}

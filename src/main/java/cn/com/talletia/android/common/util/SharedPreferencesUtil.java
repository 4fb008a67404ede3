/*
 * Thin wrapper over private shared-preference files whose names are given on each call.
 * getInstance returns a new object every time.
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，file 为偏好文件名。持有的是应用的 Context，不做静态缓存。
 */
public class SharedPreferencesUtil {

    private final Context context;

    private SharedPreferencesUtil(Context context) {
        // Keeps the application context when there is one, so a passed Activity is not held, and
        // falls back to the given context otherwise.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    private SharedPreferences sp(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** @return 是否写入成功 */
    public boolean addOrModify(String file, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, so calling it on
        // the main thread waits for the disk write.
        return sp(file).edit().putString(key, value).commit();
    }

    /** @return 是否写入成功 */
    public boolean addOrModifyInt(String file, String key, int value) {
        return sp(file).edit().putInt(key, value).commit();
    }

    public String getString(String file, String key, String defValue) {
        return sp(file).getString(key, defValue);
    }

    public int getInt(String file, String key, int defValue) {
        return sp(file).getInt(key, defValue);
    }
}

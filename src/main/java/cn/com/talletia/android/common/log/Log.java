/*
 * Static pass-throughs to android.util.Log that return its result. Every message goes through
 * String.valueOf, so a null message is logged as the text "null" instead of being handed on as
 * null.
 */
package cn.com.talletia.android.common.log;

/**
 * 日志工具：转交给 android.util.Log。
 */
public final class Log {

    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg, Throwable t) {
        return android.util.Log.w(tag, String.valueOf(msg), t);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable t) {
        return android.util.Log.e(tag, String.valueOf(msg), t);
    }
}

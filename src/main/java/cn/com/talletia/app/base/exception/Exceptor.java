/*
 * Non-instantiable helper that logs a BaseException at error level, with its message and stack
 * trace, under a fixed tag.
 */
package cn.com.talletia.app.base.exception;

import cn.com.talletia.android.common.log.Log;

/**
 * 异常上报：写入日志。
 */
public final class Exceptor {

    private static final String TAG = "Exceptor";

    private Exceptor() {
    }

    public static void exception(BaseException e) {
        Log.e(TAG, e.getMessage(), e);
    }
}

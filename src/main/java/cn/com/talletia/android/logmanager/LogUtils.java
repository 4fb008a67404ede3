/*
 * The constructor takes a context, stores nothing and performs no work.
 */
package cn.com.talletia.android.logmanager;

import android.content.Context;

/**
 * 日志工具（SSOAuthManager 仅创建它）。
 */
public class LogUtils {

    public LogUtils(Context context) {
    }
}

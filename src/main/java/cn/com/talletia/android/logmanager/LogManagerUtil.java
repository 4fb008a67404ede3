/*
 * The constructor accepts a context but keeps no state and does nothing.
 */
package cn.com.talletia.android.logmanager;

import android.content.Context;

/**
 * 日志管理（SSOAuthManager 仅创建它）。
 */
public class LogManagerUtil {

    public LogManagerUtil(Context context) {
    }
}

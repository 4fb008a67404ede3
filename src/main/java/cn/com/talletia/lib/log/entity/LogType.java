/*
 * Maps each log category to an android.util.Log priority and back again. The mapping is lossy in
 * two ways: from() folds VERBOSE into DEBUG, and it sends every unmatched value to USER_ACTION,
 * including 0, which is USER_ACTION's own priority.
 */
package cn.com.talletia.lib.log.entity;

import android.util.Log;

/**
 * 日志类型，与 Android 日志优先级对应
 */
public enum LogType {

    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    /**
     * CRASH takes ASSERT, the highest Android priority, so from(Log.ASSERT) returns CRASH again.
     */
    CRASH(Log.ASSERT),
    /**
     * 用户行为日志，无对应的 Android 优先级
     */
    USER_ACTION(0);

    private final int priority;

    LogType(int priority) {
        this.priority = priority;
    }

    /**
     * 获取优先级
     */
    public int priority() {
        return priority;
    }

    /**
     * 根据 Android 优先级解析日志类型：VERBOSE、DEBUG 为 DEBUG，ASSERT 为 CRASH，其它值（含未设置的 0）为 USER_ACTION
     *
     * @param priority
     */
    public static LogType from(int priority) {
        // The round trip holds for every constant. DEBUG's priority 3 comes back as DEBUG, while
        // VERBOSE (2) also lands on DEBUG, so VERBOSE is not kept.
        switch (priority) {
            case Log.VERBOSE:
            case Log.DEBUG:
                return DEBUG;
            case Log.INFO:
                return INFO;
            case Log.WARN:
                return WARN;
            case Log.ERROR:
                return ERROR;
            case Log.ASSERT:
                return CRASH;
            default:
                return USER_ACTION;
        }
    }
}

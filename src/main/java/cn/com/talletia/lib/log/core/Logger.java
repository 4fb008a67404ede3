/*
 * Writes LogEnt entries to the Android log through one shared instance. It also exposes a default
 * LoggerTree, built with a plain LoggerBuilder, that callers reach through tag().
 */
package cn.com.talletia.lib.log.core;

import android.util.Log;

import cn.com.talletia.lib.log.entity.LogEnt;

/**
 * 日志执行者：接收 {@link LoggerTree} 提交的日志实体并输出到 Android 日志
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    private static final Logger INSTANCE = new Logger();

    /**
     * 默认日志组装器，使用默认的 {@link LoggerBuilder}
     */
    private static final LoggerTree<LogEnt> DEFAULT_TREE = new LoggerTree<LogEnt>() {
    };

    static {
        // The static block runs after DEFAULT_TREE is assigned, so the tree is initialized before
        // any tag() call can return it.
        DEFAULT_TREE.init(new LoggerBuilder<LogEnt>());
    }

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * 为当前线程的下一次日志调用设置 tag
     *
     * @param tag
     * @return 默认日志组装器
     */
    public static LoggerTree<LogEnt> tag(String tag) {
        DEFAULT_TREE.explicitTag.set(tag);
        return DEFAULT_TREE;
    }

    /**
     * 提交日志，按其优先级写入 Android 日志（无 Android 优先级的用户行为日志按 INFO 输出）
     *
     * @param logEnt
     */
    public void submit(LogEnt logEnt) {
        if (logEnt == null) {
            return;
        }
        int priority = logEnt.getPriority();
        // Priorities outside VERBOSE..ASSERT (2..7) are printed at INFO; for example, a priority
        // of 0 or 8 comes out as INFO.
        if (priority < Log.VERBOSE || priority > Log.ASSERT) {
            priority = Log.INFO;
        }
        String tag = logEnt.getTag() == null ? DEFAULT_TAG : logEnt.getTag();
        // A null tag or message is replaced with the default tag or an empty string before
        // Log.println is called.
        String message = logEnt.message() == null ? "" : logEnt.message();
        Log.println(priority, tag, message);
    }
}

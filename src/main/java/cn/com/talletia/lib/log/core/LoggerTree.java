/*
 * Provides a logging front end in which every level method (v, d, i, w, e, wtf, log, json) funnels
 * into prepareLog or prepareJsonLog. Those methods read this thread's one-shot tag, ask the
 * LoggerBuilder whether the tag and priority may be logged, build an entry and hand it to log(T),
 * which submits it to the Logger singleton. init must be called with a builder before any logging
 * call, because isLoggable throws while the builder is null. Plain messages are formatted with
 * String.format only when arguments are given.
 */
package cn.com.talletia.lib.log.core;

import android.util.Log;

import cn.com.talletia.lib.log.entity.LogEnt;

import java.util.IllegalFormatException;

/**
 * 抽象日志组装器
 * 将传入的参数处理后通过{@link LoggerBuilder}转变为日志条目，并提交到{@link Logger}
 *
 * @param <T> 可扩展的日志实体
 */
public abstract class LoggerTree<T extends LogEnt> {

    /**
     * JSON 缩进
     */
    private static final int JSON_INDENT = 2;
    /**
     * Set only through init; every logging path reads it, so it must not be null when a message is
     * logged.
     */
    private LoggerBuilder<T> loggerBuilder;

    /**
     * Kept per thread so a tag set on one thread never labels another thread's entry; getTag
     * clears it after one read.
     */
    final ThreadLocal<String> explicitTag = new ThreadLocal<String>();

    /**
     * 设置日志构建器
     *
     * @param loggerBuilder
     */
    public void init(LoggerBuilder<T> loggerBuilder) {
        this.loggerBuilder = loggerBuilder;
    }

    /**
     * 获取当前线程显式设置的tag，取出后即从{@link #explicitTag}中移除，保证数据干净
     */
    protected String getTag() {
        // The tag is consumed by the first call that reads it, so it applies to exactly one entry;
        // with none set, null is passed on as the tag.
        String tag = explicitTag.get();
        if (tag != null) {
            explicitTag.remove();
        }
        return tag;
    }

    /**
     * 生成日志数据，提交到日志队列
     *
     * @param message
     * @param args
     */
    public void v(String message, Object... args) {
        prepareLog(Log.VERBOSE, null, message, args);
    }

    public void v(Throwable t, String message, Object... args) {
        prepareLog(Log.VERBOSE, t, message, args);
    }

    public void v(Throwable t) {
        // No format arguments means an empty args array, so formatMessage returns the null message
        // unchanged and only the throwable carries content.
        prepareLog(Log.VERBOSE, t, null);
    }

    public void d(String message, Object... args) {
        prepareLog(Log.DEBUG, null, message, args);
    }

    public void d(Throwable t, String message, Object... args) {
        prepareLog(Log.DEBUG, t, message, args);
    }

    public void d(Throwable t) {
        prepareLog(Log.DEBUG, t, null);
    }

    public void i(String message, Object... args) {
        prepareLog(Log.INFO, null, message, args);
    }

    public void i(Throwable t, String message, Object... args) {
        prepareLog(Log.INFO, t, message, args);
    }

    public void i(Throwable t) {
        prepareLog(Log.INFO, t, null);
    }

    public void w(String message, Object... args) {
        prepareLog(Log.WARN, null, message, args);
    }

    public void w(Throwable t, String message, Object... args) {
        prepareLog(Log.WARN, t, message, args);
    }

    public void w(Throwable t) {
        prepareLog(Log.WARN, t, null);
    }

    public void e(String message, Object... args) {
        prepareLog(Log.ERROR, null, message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        prepareLog(Log.ERROR, t, message, args);
    }

    public void e(Throwable t) {
        prepareLog(Log.ERROR, t, null);
    }

    public void wtf(String message, Object... args) {
        prepareLog(Log.ASSERT, null, message, args);
    }

    public void wtf(Throwable t, String message, Object... args) {
        prepareLog(Log.ASSERT, t, message, args);
    }

    public void wtf(Throwable t) {
        prepareLog(Log.ASSERT, t, null);
    }


    // --------------------   额外的日志调用
    public void json(int priority, String json, Object... body) {
        prepareJsonLog(priority, json, body);
    }

    public void json(int priority, boolean isPrettyPrint, String json, Object... body) {
        prepareJsonLog(priority, isPrettyPrint, json, body);
    }

    public void log(int priority, String message, Object... args) {
        prepareLog(priority, null, message, args);
    }

    public void log(int priority, Throwable t, String message, Object... args) {
        prepareLog(priority, t, message, args);
    }

    public void log(int priority, Throwable t) {
        prepareLog(priority, t, null);
    }

    /**
     * 是否可打印
     *
     * @param tag
     * @param priority
     */
    protected boolean isLoggable(String tag, int priority) {
        // Fails fast with a RuntimeException instead of a NullPointerException when init has not
        // been called.
        if (loggerBuilder == null) {
            throw new RuntimeException("LogBuilder must be Set First By init() method!");
        }
        return loggerBuilder.isLoggable(tag, priority);
    }

    private void prepareJsonLog(int priority, String json, Object... body) {
        String tag = getTag();
        if (!isLoggable(tag, priority)) {
            return;
        }
        // A null prefix becomes an empty string so the concat below cannot throw; the prefix is
        // joined directly in front of the serialized body.
        if (json == null) {
            json = "";
        }
        // JSON entries never carry a caller throwable; a fresh LoggerEmptyException is passed in
        // its place.
        log(loggerBuilder.build(priority, tag, new LoggerEmptyException(), json.concat(loggerBuilder.buildLogFromJsonObject(body))));
    }

    private void prepareJsonLog(int priority, boolean isPrettyPrint, String json, Object... body) {
        String tag = getTag();
        if (!isLoggable(tag, priority)) {
            return;
        }
        if (json == null) {
            json = "";
        }
        log(loggerBuilder.build(priority, tag, new LoggerEmptyException(), json.concat(loggerBuilder.buildLogFromJsonObject(isPrettyPrint, body))));
    }

    /**
     * 准备日志打印
     *
     * @param priority
     * @param t
     * @param message
     * @param args
     */
    private void prepareLog(int priority, Throwable t, String message, Object... args) {
        // 如果不可打印，则直接返回
        String tag = getTag();
        // The tag has already been read, so a tag set for a filtered-out call is still cleared and
        // does not leak into the next call.
        if (!isLoggable(tag, priority)) {
            return;
        }
        if (t == null) {
            // Replacing a null throwable means this class never passes null to build as the error.
            t = new LoggerEmptyException();
        }
        log(loggerBuilder.build(priority, tag, t, formatMessage(message, args)));
    }

    /**
     * Format the given message with the args
     */
    protected String formatMessage(String message, Object[] args) {
        // Without arguments the message is returned as is, so text such as "100%" is never run
        // through String.format; with arguments, a bad pattern such as "%d" given "x" raises an
        // IllegalFormatException, which is warned about, and the raw message is returned.
        if (args != null && args.length > 0) {
            try {
                return String.format(message, args);
            } catch (IllegalFormatException e) {
                Log.w("Logger", e.getClass().getSimpleName() + ": " + message + " , " + args);
            }
        }
        return message;
    }

    /**
     * 将日志实体提交给 Logger 执行
     *
     * @param logEnt
     */
    public void log(T logEnt) {
        // A null entry is ignored instead of being submitted.
        if (logEnt == null) {
            return;
        }
        Logger.getInstance().submit(logEnt);
    }

}

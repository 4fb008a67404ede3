package cn.com.talletia.lib.log.core;

import cn.com.talletia.lib.log.entity.LogEnt;
import cn.com.talletia.lib.log.utils.SimpleJsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志构建器：决定日志是否可打印，并将日志参数转变为日志实体
 * 子类可重写 {@link #isLoggable(String, int)} 过滤日志，或重写 {@link #build(int, String, Throwable, String)} 生成扩展的日志实体
 *
 * @param <T> 可扩展的日志实体
 */
public class LoggerBuilder<T extends LogEnt> {

    /**
     * 是否可打印，默认全部打印
     *
     * @param tag
     * @param priority
     */
    public boolean isLoggable(String tag, int priority) {
        return true;
    }

    /**
     * 构建日志实体，消息后附带异常堆栈（占位异常 {@link LoggerEmptyException} 除外）
     *
     * @param priority
     * @param tag
     * @param t
     * @param message
     */
    @SuppressWarnings("unchecked")
    public T build(int priority, String tag, Throwable t, String message) {
        Throwable error = t instanceof LoggerEmptyException ? null : t;
        LogEnt.Builder<Object> builder = new LogEnt.Builder<Object>();
        builder.tag(tag).priority(priority).error(error).message(buildMessage(message, error));
        return (T) builder.build();
    }

    /**
     * 将对象转为 JSON 字符串，多个对象时为 JSON 数组
     *
     * @param body
     */
    public String buildLogFromJsonObject(Object... body) {
        return buildLogFromJsonObject(false, body);
    }

    /**
     * 将对象转为 JSON 字符串，多个对象时为 JSON 数组
     *
     * @param isPrettyPrint 是否美化输出
     * @param body
     */
    public String buildLogFromJsonObject(boolean isPrettyPrint, Object... body) {
        if (body == null || body.length == 0) {
            return "";
        }
        return SimpleJsonUtil.toJson(body.length == 1 ? body[0] : body, isPrettyPrint);
    }

    /**
     * 消息与异常堆栈拼接
     */
    protected String buildMessage(String message, Throwable t) {
        String result = message == null ? "" : message;
        if (t != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            t.printStackTrace(printWriter);
            printWriter.flush();
            result = result.isEmpty() ? writer.toString() : result + "\n" + writer.toString();
        }
        return result;
    }
}

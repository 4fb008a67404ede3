/*
 * Turns an object into a JSON string for logs with Gson, building a new Gson per call with
 * optional pretty printing, a fixed date format and exclusion rules from Expose and LoggerExpose.
 * A null object gives "{}". When serialization throws, the failure is reported through Exceptor
 * and logged through Logger, and an empty "[]" or "{}" is returned, so the result is never null.
 */
package cn.com.talletia.lib.log.utils;

import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.Exceptor;
import cn.com.talletia.lib.log.annotation.LoggerExpose;
import cn.com.talletia.lib.log.core.Logger;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class SimpleJsonUtil {
    /**
     * Applied to every Date field written by this Gson, e.g. a timestamp written as "2020-01-31
     * 08:05:09" style text.
     */
    final static String datePattern = "yyyy-MM-dd HH:mm:ss";

    public static String toJson(Object object, boolean isPretty) {
        if (object == null) {
            // Null yields an empty object rather than the text "null".
            return "{}";
        }
        GsonBuilder builder = new GsonBuilder();

        if (isPretty) {
            // 如果是需要美化的数据，则打开输出
            builder.setPrettyPrinting();
        }
        // 设定日志时间格式
        builder.setDateFormat(datePattern);
        // 暴露类对象的Field exclude 的属性进行过滤
        addExclusionStrategy(builder);
        // Built fresh per call, so the pretty-print choice of one call does not affect another.
        Gson gson = builder.create();

        String json = "{}";
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            // 上报异常，并按对象类型返回空的 JSON 对象或数组
            String expMsg = "目标对象 " + object.getClass().getName() + " 转换 JSON 字符串时，发生异常!";
            Exceptor.exception(new BaseException(expMsg, e));
            Logger.tag("JsonUtil").e(e, expMsg);
            // Container-like inputs fall back to an empty array; anything else keeps the empty
            // object set above.
            if (object instanceof Collection || object instanceof Iterator || object instanceof Enumeration || object.getClass().isArray()) {
                json = "[]";
            }
        }
        return json;
    }

    /**
     * 暴露类对象的Field exclude 的属性进行过滤
     *
     * @param builder
     */
    private static void addExclusionStrategy(GsonBuilder builder) {
        builder
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Fields without Expose are kept; only a field marked Expose with
                        // serialize = false is left out, unlike Gson's option that drops every
                        // unannotated field.
                        Expose serialize = f.getAnnotation(Expose.class);
                        return serialize != null && !serialize.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        Expose serialize = f.getAnnotation(Expose.class);
                        // Only affects parsing with this Gson, which toJson never does.
                        return serialize != null && !serialize.deserialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Works alongside the Expose rule: a field is left out if either strategy
                        // skips it, so LoggerExpose with serialize = false hides a field from
                        // logs.
                        LoggerExpose serialize = f.getAnnotation(LoggerExpose.class);
                        return serialize != null && !serialize.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                });
    }
}

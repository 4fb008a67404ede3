package cn.com.talletia.lib.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 日志输出时字段是否序列化，serialize = false 的字段不写入日志 JSON
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LoggerExpose {

    /**
     * 是否序列化该字段
     */
    boolean serialize() default true;
}

/*
 * Declares a checked exception with no message and no cause, which log calls use as a marker type
 * when the caller supplies no exception.
 */
package cn.com.talletia.lib.log.core;

/**
 * 占位异常：日志调用未传入异常时使用，构建日志时不输出其堆栈
 */
public class LoggerEmptyException extends Exception {

    private static final long serialVersionUID = 3315254311592946372L;

    public LoggerEmptyException() {
        super();
    }
}

/*
 * Checked exception carrying a message and a cause; it is the type that Exceptor.exception accepts
 * for logging.
 */
package cn.com.talletia.app.base.exception;

/**
 * 基础异常。
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

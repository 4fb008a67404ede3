/*
 * Supplies default result accessors: both codes are null, and success depends only on mSuccessful,
 * which starts true and is transient.
 */
package cn.com.talletia.android.http.model;

import java.io.Serializable;

/**
 * HTTP 响应基类，子类按服务器的返回格式声明字段并重写结果方法。
 */
public class BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 传输层是否成功（不从响应体读取） */
    protected transient boolean mSuccessful = true;

    public String getResultCode() {
        return null;
    }

    public String getResultDesc() {
        return null;
    }

    public boolean getSuccessful() {
        return mSuccessful;
    }
}

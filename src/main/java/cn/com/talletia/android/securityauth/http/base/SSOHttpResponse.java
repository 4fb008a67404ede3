/*
 * Adds the server's result block to the base response: code and message come from the nested Code
 * object, and success needs both the base flag and the code "0000".
 */
package cn.com.talletia.android.securityauth.http.base;

import cn.com.talletia.android.http.model.BaseHttpResponse;

import java.io.Serializable;

/**
 * SSO服务器响应基类：code.code为"0000"时成功
 */
public class SSOHttpResponse extends BaseHttpResponse {

    private static final long serialVersionUID = -6406283160928732541L;

    /**
     * 返回的结果
     */
    private Code code;

    public Code getCode() {
        return code;
    }

    @Override
    public String getResultCode() {
        return code == null ? null : code.getCode();
    }

    @Override
    public String getResultDesc() {
        return code == null ? null : code.getMsg();
    }

    @Override
    public boolean getSuccessful() {
        if (!mSuccessful) {
            return mSuccessful;
        }
        // A missing code block or any other code, e.g. "0001", counts as failure.
        return "0000".equals(getResultCode());
    }

    /**
     * 结果码及说明
     */
    public static class Code implements Serializable {

        private static final long serialVersionUID = 7723470181052338101L;

        /**
         * Both fields have no setters and stay null when the body lacks them.
         */
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}

/*
 * Models the configuration download reply as a nested result code with its message, plus the
 * configuration data in bo. Success requires both the inherited flag and a code of "0000".
 */
package cn.com.talletia.android.emm.config.http;

import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * EMM配置下载响应：code 为 "0000" 时成功，bo 为配置数据
 */
public class EMMConfigHttpResponse extends BaseHttpResponse {

    private static final long serialVersionUID = -4620968164398771020L;

    /**
     * 返回的结果
     */
    private ResultCode code;

    /**
     * 配置数据
     */
    private EMMConfigData bo;

    public EMMConfigData getBo() {
        return bo;
    }

    @Override
    public String getResultCode() {
        // The outer class reads the nested class's private fields directly, which Java allows
        // within one top-level class, and a missing code object yields null.
        return code == null ? null : code.code;
    }

    @Override
    public String getResultDesc() {
        return code == null ? null : code.msg;
    }

    @Override
    public boolean getSuccessful() {
        // The inherited flag is checked first, and a null code never equals "0000", so either gap
        // makes the reply unsuccessful.
        if (!mSuccessful) {
            return mSuccessful;
        }
        return "0000".equals(getResultCode());
    }

    /**
     * 返回码与说明
     */
    public static class ResultCode implements java.io.Serializable {

        private static final long serialVersionUID = 8406931150276466127L;

        private String code;
        private String msg;
    }
}

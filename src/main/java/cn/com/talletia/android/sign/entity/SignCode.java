/*
 * Read-only top-level result code and message of a sign protocol response; having only getters, it
 * is filled by deserialization.
 */
package cn.com.talletia.android.sign.entity;

import java.io.Serializable;

/**
 * @description: 协议响应的结果码（响应中的 code）
 */
public class SignCode implements Serializable {

    private static final long serialVersionUID = 3861750320417259874L;

    /**
     * 返回码，"0000" 为成功
     */
    private String code;

    /**
     * 返回说明
     */
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Read-only business result of a sign protocol response, with a code plus Chinese and English
 * messages; SignHistoryActivity compares the code with SignCofig.CODE_HTTP_SUCCESS.
 */
package cn.com.talletia.android.sign.entity;

import java.io.Serializable;

/**
 * @description: 协议响应的业务结果（响应中的 bo）
 */
public class SignBo implements Serializable {

    private static final long serialVersionUID = -6518027004183466902L;

    /**
     * 业务返回码，"0000" 为成功
     */
    private String code;

    /**
     * 中文说明
     */
    private String msg;

    /**
     * 英文说明
     */
    private String enMsg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getEnMsg() {
        return enMsg;
    }
}

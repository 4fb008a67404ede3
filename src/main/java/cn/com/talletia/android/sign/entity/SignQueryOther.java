/*
 * Read-only Serializable body of a sign query response. It says whether the user agreed to the
 * current agreement version, where the agreement came from, its version, and its Chinese and
 * English texts. Unset int fields keep Java's default of 0, which is not the agreed value 1.
 */
package cn.com.talletia.android.sign.entity;

import java.io.Serializable;

/**
 * @description: 签署查询返回的协议状态与内容（响应中的 other）
 */
public class SignQueryOther implements Serializable {

    private static final long serialVersionUID = 5093764311826650143L;

    /**
     * 是否签署，1：已同意当前版本
     */
    private int isSign;

    /**
     * 协议来源
     */
    private int treatyFrom;

    /**
     * 当前协议版本
     */
    private String treatyVersion;

    /**
     * 中文协议内容
     */
    private String treatyContentCn;

    /**
     * 英文协议内容
     */
    private String treatyContentEn;

    public int getIsSign() {
        return isSign;
    }

    public int getTreatyFrom() {
        return treatyFrom;
    }

    public String getTreatyVersion() {
        return treatyVersion;
    }

    public String getTreatyContentCn() {
        return treatyContentCn;
    }

    public String getTreatyContentEn() {
        return treatyContentEn;
    }
}

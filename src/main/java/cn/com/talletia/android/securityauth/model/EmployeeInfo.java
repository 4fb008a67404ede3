/*
 * Read-only Serializable holder for an employee's ID, Chinese and English names and mobile number.
 * It has no setters or constructor arguments, so its fields are filled only by whatever
 * deserializes it, and the field names therefore form part of the data format.
 */
package cn.com.talletia.android.securityauth.model;

import java.io.Serializable;

/**
 * SSO服务器返回的员工信息
 */
public class EmployeeInfo implements Serializable {

    private static final long serialVersionUID = -3482912017654538321L;

    /**
     * 用户ID
     */
    private String user_id;
    /**
     * 中文名
     */
    private String user_name;
    /**
     * 英文名
     */
    private String user_name_en;
    /**
     * 手机号
     */
    private String mobile;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_name_en() {
        return user_name_en;
    }

    public String getMobile() {
        return mobile;
    }
}

/*
 * Read-only Serializable pair that maps a region code to the domain used to reach that region; it
 * has getters only.
 */
package cn.com.talletia.android.securityauth.model;

import java.io.Serializable;

/**
 * 全局区域域名项
 */
public class GlobalAccess implements Serializable {

    private static final long serialVersionUID = 5120346679083418642L;

    /**
     * 区域代码
     */
    private String domain;
    /**
     * 区域访问域名
     */
    private String ip;

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }
}

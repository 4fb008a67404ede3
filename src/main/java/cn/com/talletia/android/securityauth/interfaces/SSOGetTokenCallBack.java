package cn.com.talletia.android.securityauth.interfaces;

/**
 * 获取令牌回调
 */
public interface SSOGetTokenCallBack {

    /**
     * @param token      令牌，无认证数据时为null
     * @param isExpiring 是否已过期
     */
    void getTokenInfo(String token, boolean isExpiring);
}

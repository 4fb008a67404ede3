package cn.com.talletia.android.securityauth.interfaces;

/**
 * 网络（域名）检测回调
 */
public interface SSOCheckNetCallBack {

    /**
     * 域名可访问
     *
     * @param domain    检测的域名
     * @param spendTime 耗时（毫秒）
     */
    void onNetCheckFinish(String domain, Long spendTime);

    /**
     * 域名不可访问
     *
     * @param domain 检测的域名
     */
    void onNetCheckFailed(String domain);
}

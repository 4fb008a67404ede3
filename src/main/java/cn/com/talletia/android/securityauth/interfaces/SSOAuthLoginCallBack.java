package cn.com.talletia.android.securityauth.interfaces;

/**
 * SSO登录回调
 */
public interface SSOAuthLoginCallBack {

    /**
     * 登录成功，认证数据已保存
     */
    void onLoginSuccess();

    /**
     * 登录失败
     *
     * @param code 服务器返回的错误码
     * @param msg  服务器返回的错误信息
     */
    void onLoginFail(String code, String msg);

    /**
     * 网络请求错误
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onHttpError(String code, String msg);

    /**
     * 未安装MOA
     */
    void onMOANotInstalled();
}

package cn.com.talletia.android.securityauth.interfaces;

/**
 * SSO认证检查回调
 */
public interface SSOAuthCheckCallBack {

    /**
     * 已拉起MOA登录界面，应用即将关闭（登录后由MOA通过backToApp拉回）
     */
    void onAppClosePre();

    /**
     * 服务器认证失败（token无效或续期失败），需要重新登录
     */
    void onAuthFailureTrans();

    /**
     * 认证成功
     */
    void onAuthSuccess();

    /**
     * 认证失败
     *
     * @param message 失败信息
     */
    void onFailure(String message);

    /**
     * 未安装MOA
     */
    void onMOANotInstalled();

    /**
     * 网络请求错误
     *
     * @param httpCode    http错误码
     * @param httpMessage 错误信息
     */
    void onHttpError(String httpCode, String httpMessage);

    /**
     * 认证数据文件不存在
     */
    void onSSOFileNotExist();
}

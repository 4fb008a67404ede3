package cn.com.talletia.android.sign.http.request;

import cn.com.talletia.android.sign.http.base.SignHttpRequest;

/**
 * @description: 查询协议条约签订状态
 */
public class SignQueryHttpRequest extends SignHttpRequest {
    /**
     * Changing this value makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 8705454001727515946L;

    /**
     * 校验码
     */
    private String verifyCode;

    /**
     * 默认构造函数
     *
     */
    public SignQueryHttpRequest() {
        super();
        // Both constructors must set the same path and method, getTreatyStatus.serv. Account,
        // systemNo and signSourceTerminal come from SignHttpRequest; verifyCode is set here.
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "getTreatyStatus.serv";
    }

    /**
     * 构造函数 ——正式交易环境/开发调试环境
     * @param httpsFlag 是否 https
     * @param ip 服务器地址
     * @param port 服务器端口
     */
    public SignQueryHttpRequest(boolean httpsFlag, String ip, String port) {
        super(httpsFlag, ip, port);
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "getTreatyStatus.serv";
    }

    /**
     * 设置 – 校验码
     * @param verifyCode 校验码
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}

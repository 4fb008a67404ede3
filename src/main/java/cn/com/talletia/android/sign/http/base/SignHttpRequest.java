package cn.com.talletia.android.sign.http.base;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * @description: 签约HTTP请求基类
 */
public class SignHttpRequest extends BaseHttpRequest {

    /**
     * 序列号
     */
    private static final long serialVersionUID = -8727752552893898943L;

    /**
     * 终端设备帐号
     */
    private String account;

    /**
     * 系统编号
     */
    private String systemNo;

    /**
     * 签约来源
     */
    private String signSourceTerminal;

    /**
     * 默认构造函数
     *
     */
    public SignHttpRequest() {
        // Leaves webServicePath and webServiceMethod to subclasses, which set them after calling
        // this constructor.
        super();
    }

    /**
     * 构造函数
     *
     * @param httpsFlag 是否 https
     * @param ip 服务器地址
     * @param port 服务器端口
     */
    public SignHttpRequest(boolean httpsFlag, String ip, String port) {
        // Passes the HTTPS flag, host and port to the base class unchanged. Each subclass picks
        // its endpoint only after this returns.
        super(httpsFlag, ip, port);
    }

    /**
     * 获取 – 终端设备帐号
     *
     * @return the 终端设备帐号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置 – 终端设备帐号
     *
     * @param account 终端设备帐号
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 获取 – 系统编号
     *
     * @return the 系统编号
     */
    public String getSystemNo() {
        return systemNo;
    }

    /**
     * 设置 – 系统编号
     *
     * @param systemNo 系统编号
     */
    public void setSystemNo(String systemNo) {
        this.systemNo = systemNo;
    }

    /**
     * 获取 – 签约来源
     *
     * @return the 签约来源
     */
    public String getSignSourceTerminal() {
        return signSourceTerminal;
    }

    /**
     * 设置 – 签约来源
     *
     * @param signSourceTerminal 签约来源
     */
    public void setSignSourceTerminal(String signSourceTerminal) {
        this.signSourceTerminal = signSourceTerminal;
    }
}

package cn.com.talletia.android.sign.http.request;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * @description: 查询系统信息
 */
public class SignQueryDetailRequest extends BaseHttpRequest {

    /**
     * 系统编号
     */
    private String systemNo;

    /**
     * 签约来源
     */
    private String signSourceTerminal;

    /**
     * fromArea has no getter/setter logic and is only stored.
     */
    private String fromArea;

    /**
     * 默认构造函数
     *
     */
    public SignQueryDetailRequest() {
        // Extends BaseHttpRequest directly, not SignHttpRequest, so systemNo and
        // signSourceTerminal are declared here and there is no account field.
        super();
        // Path and method are assigned after super(), so they replace whatever the base
        // constructor set. Both constructors must name the same endpoint.
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "getSysInfo.serv";
    }

    /**
     * 构造函数 ——正式交易环境/开发调试环境
     * @param httpsFlag 是否 https
     * @param ip 服务器地址
     * @param port 服务器端口
     */
    public SignQueryDetailRequest(boolean httpsFlag, String ip, String port) {
        super(httpsFlag, ip, port);
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "getSysInfo.serv";
    }

    /**
     * 获取 – 系统编号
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
     * @return the 签约来源
     */
    public String getSignSourceTerminal() {
        return signSourceTerminal;
    }

    /**
     * 设置 – 签约来源
     * @param signSourceTerminal 签约来源
     */
    public void setSignSourceTerminal(String signSourceTerminal) {
        this.signSourceTerminal = signSourceTerminal;
    }

    /**
     * 获取 – fromArea
     *
     * @return the fromArea
     */
    public String getFromArea() {
        return fromArea;
    }

    /**
     * 设置 – fromArea
     *
     * @param fromArea fromArea
     */
    public void setFromArea(String fromArea) {
        this.fromArea = fromArea;
    }
}

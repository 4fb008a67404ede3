package cn.com.talletia.android.sign.http.request;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * @description: 签约信息列表请求
 */
public class SignQueryListRequest extends BaseHttpRequest {
    /**
     * 系统编号
     */
    private String systemNo;

    /**
     * 签约来源
     */
    private String signSourceTerminal;

    /**
     * 终端设备帐号
     */
    private String account;

    /**
     * 用户id
     */
    private String createBy;

    /**
     * 用户服务地域，如海外
     */
    private String fromArea;

    /**
     *展示签约内容
     */
    private boolean showContent;

    /**
     * 默认构造函数
     *
     */
    public SignQueryListRequest() {
        // Extends BaseHttpRequest directly, so account, systemNo and signSourceTerminal are
        // declared again here rather than inherited from SignHttpRequest.
        super();
        // Path and method are set after super() so they override the base values. Both
        // constructors must keep the same getUserLastSignTreatyList.serv endpoint.
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "getUserLastSignTreatyList.serv";
    }

    /**
     * 构造函数 ——正式交易环境/开发调试环境
     * @param httpsFlag 是否 https
     * @param ip 服务器地址
     * @param port 服务器端口
     */
    public SignQueryListRequest(boolean httpsFlag, String ip, String port) {
        super(httpsFlag, ip, port);
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "getUserLastSignTreatyList.serv";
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
     * 获取 – 用户id
     * @return the 用户id
     */
    public String getCreateBy() {
        return createBy;
    }

    /**
     * 设置 – 用户id
     * @param createBy 用户id
     */
    public void setCreateBy(String createBy) {
        // createBy holds the user id, kept apart from account.
        this.createBy = createBy;
    }

    /**
     * 获取 – 用户服务地域，如海外
     * @return the 用户服务地域，如海外
     */
    public String getFromArea() {
        return fromArea;
    }

    /**
     * 设置 – 用户服务地域，如海外
     * @param fromArea 用户服务地域，如海外
     */
    public void setFromArea(String fromArea) {
        this.fromArea = fromArea;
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
     * showContent is false unless setShowContent(true) is called.
     */
    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }
}

package cn.com.talletia.android.sign.http.request;

import cn.com.talletia.android.sign.http.base.SignHttpRequest;

/**
 * @description: 保存协议条约的签订情况
 */
public class SignSubmitHttpRequest extends SignHttpRequest {

    /**
     * Changing this value makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = -4919273975878368065L;

    /**
     * 协议版本
     */
    private String treatyVersion;

    /**
     * 同意与否
     */
    private int treatyStatus;

    /**
     * 校验码
     */
    private String verifyCode;

    /**
     * 认证后返回的token
     */
    private String token;

    /**
     * 用户服务地域，如海外
     */
    private String fromArea;

    /**
     * 签约方式
     */
    private int treatyFrom;

    /**
     * 默认构造函数
     *
     */
    public SignSubmitHttpRequest() {
        super();
        // Path and method are set after super() so they override the base values. Both
        // constructors must keep the same addInfo.serv endpoint.
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "addInfo.serv";
    }

    /**
     * 构造函数 ——正式交易环境/开发调试环境
     * @param httpsFlag 是否 https
     * @param ip 服务器地址
     * @param port 服务器端口
     */
    public SignSubmitHttpRequest(boolean httpsFlag, String ip, String port) {
        super(httpsFlag, ip, port);
        webServicePath = "uaccommonmng/treaty";
        webServiceMethod = "addInfo.serv";
    }

    /**
     * 获取 – 协议版本
     * @return the 协议版本
     */
    public String getTreatyVersion() {
        return treatyVersion;
    }

    /**
     * 设置 – 协议版本
     * @param treatyVersion 协议版本
     */
    public void setTreatyVersion(String treatyVersion) {
        this.treatyVersion = treatyVersion;
    }

    /**
     * 获取 – 同意与否
     * @return the 同意与否
     */
    public int getTreatyStatus() {
        // treatyStatus is 0 when never set, and this class defines no other allowed values.
        return treatyStatus;
    }

    /**
     * 设置 – 同意与否
     * @param treatyStatus 同意与否
     */
    public void setTreatyStatus(int treatyStatus) {
        this.treatyStatus = treatyStatus;
    }

    /**
     * 获取 – 校验码
     * @return the 校验码
     */
    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * 设置 – 校验码
     * @param verifyCode 校验码
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * 获取 – token
     * @return the token
     */
    public String getToken() {
        // The token is stored as given, with no check on it here.
        return token;
    }

    /**
     * 设置 – token
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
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
     * 获取 – 签约方式
     * @return the 签约方式
     */
    public int getTreatyFrom() {
        // treatyFrom is an int here as in SignReasultData, while SignHistoryEntity stores it as a
        // String.
        return treatyFrom;
    }

    /**
     * 设置 – 签约方式
     * @param treatyFrom 签约方式
     */
    public void setTreatyFrom(int treatyFrom) {
        this.treatyFrom = treatyFrom;
    }
}

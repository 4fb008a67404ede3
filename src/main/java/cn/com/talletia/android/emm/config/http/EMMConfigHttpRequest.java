/*
 * Builds the EMM configuration download request, whose user id and authentication flag become the
 * JSON body.
 */
package cn.com.talletia.android.emm.config.http;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * EMM配置下载请求：http 发送到给定的配置服务器IP与端口，请求体为用户ID与认证标志
 */
public class EMMConfigHttpRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 4297532218049734503L;

    /**
     * sso认证成功后返回的用户ID
     */
    private String ssoUserId;

    /**
     * 是否认证失败
     */
    private boolean authFlag;

    public EMMConfigHttpRequest(String ssoUserId, boolean authFlag, String configServerIp, String configServerPort) {
        // The first argument is false, so this request always goes over plain HTTP to the given IP
        // and port.
        super(false, configServerIp, configServerPort);
        this.webServicePath = "emm/config";
        this.webServiceMethod = "download";
        this.ssoUserId = ssoUserId;
        this.authFlag = authFlag;
    }
}

/*
 * Holds server address parts for a request and joins them into a URL; subclasses set the path and
 * method fields and add their own fields.
 */
package cn.com.talletia.android.http.model;

import java.io.Serializable;

/**
 * HTTP 请求基类。子类自己的字段即 JSON 请求体；本类的地址、路径字段不进请求体
 * （HttpManager 排除本类声明的字段）。
 */
public class BaseHttpRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 是否 https */
    private boolean httpsFlag;
    /** 服务器地址 */
    private String ip;
    /** 服务器端口 */
    private String port;
    /** 服务路径 */
    protected String webServicePath;
    /** 服务方法 */
    protected String webServiceMethod;

    public BaseHttpRequest() {
    }

    public BaseHttpRequest(boolean httpsFlag, String ip, String port) {
        this.httpsFlag = httpsFlag;
        this.ip = ip;
        this.port = port;
    }

    /** http[s]://ip:port/webServicePath/webServiceMethod */
    public String genRequestUrl() {
        StringBuilder url = new StringBuilder(httpsFlag ? "https://" : "http://");
        url.append(ip);
        if (port != null && port.length() > 0) {
            url.append(':').append(port);
        }
        if (webServicePath != null && webServicePath.length() > 0) {
            url.append('/').append(webServicePath);
        }
        if (webServiceMethod != null && webServiceMethod.length() > 0) {
            url.append('/').append(webServiceMethod);
        }
        return url.toString();
    }
}

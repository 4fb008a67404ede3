/*
 * Carries the app id, installed version name and a fixed OS code as the JSON body of the
 * latest-version query. HttpManager serializes these subclass fields under their exact names
 * (app_id, version_name, os), so renaming a field changes the key sent to the server.
 */
package cn.com.talletia.android.appupdate.http;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * 最新版本查询请求：携带应用ID与已安装的版本号
 */
public class LatestVersionHttpRequest extends BaseHttpRequest {

    private static final long serialVersionUID = -3620473389460561287L;

    /**
     * app的标识
     */
    private String app_id;

    /**
     * 已安装的版本号
     */
    private String version_name;

    /**
     * 操作系统类型，2 为 Android
     */
    private Integer os = 2;

    public LatestVersionHttpRequest(boolean httpsFlag, String ip, String port) {
        // webServicePath and webServiceMethod are fields declared on BaseHttpRequest, which
        // HttpManager leaves out of the JSON body, so they do not appear in it.
        super(httpsFlag, ip, port);
        this.webServicePath = "emp/app-update";
        this.webServiceMethod = "version/latest";
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}

/*
 * Base request for the single sign-on calls: it carries the client's app and device fields and
 * takes its protocol, server IP and port from the superclass constructor. Brand and model are read
 * from the platform build info when the object is created, and the OS type is fixed. The caller
 * fills in app id, device id and version name through the setters.
 */
package cn.com.talletia.android.securityauth.http.base;

import android.os.Build;

import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;

public class SSOHttpRequest extends BaseHttpRequest {

    /**
     * Only brand, model and OS type get values here; app_id, device_id and version_name stay null
     * until their setters are called.
     */
    private static final long serialVersionUID = 6454847009196970566L;

    /**
     * app的标识
     */
    private String app_id;
    /**
     * 品牌
     */
    private String device_brand= Build.BRAND;
    /**
     * 设备标识
     */
    private String device_id;
    /**
     * 手机的型号
     */
    private String device_mode= Build.MODEL;
    /**
     * 操作系统类型
     */
    private Integer os = 2;
    /**
     * app的版本号
     */
    private String version_name;

    /**
     * Reads the HTTPS flag, IP and port from SSOAuthConfig when the object is built, so that
     * config must be set first.
     */
    public SSOHttpRequest(){
        super(SSOAuthConfig.getAuthServerHttpsFlag(), SSOAuthConfig.getIp(), SSOAuthConfig.getPort());
    }
    public SSOHttpRequest(boolean httpsFlag, String ip, String port){
        super(httpsFlag, ip, port);
    }
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getDevice_brand() {
        return device_brand;
    }



    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_mode() {
        return device_mode;
    }

    /**
     * Always 2 unless the field is changed in code, since there is no setter.
     */
    public Integer getOs() {
        return os;
    }

    public String getVersion_name() {
        return version_name;
    }



    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}

/*
 * Builds the GET request for the region domain list, taking the app id and the saved list version
 * from local storage at construction.
 */
package cn.com.talletia.android.securityauth.http.request;

import android.content.Context;
import android.net.Uri;

import cn.com.talletia.android.securityauth.http.base.SSOHttpRequest;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

/**
 * 全局区域域名列表请求（GET），参数放在URL中
 */
public class SSOAccessHttpRequest extends SSOHttpRequest {

    private static final long serialVersionUID = -4021968391127645043L;

    /**
     * 本地保存的域名列表版本号
     */
    private String version;

    public SSOAccessHttpRequest(Context context, boolean httpsFlag, String ip, String port) {
        super(httpsFlag, ip, port);
        this.webServicePath = "emp/zte-itp-emp-sso";
        this.webServiceMethod = "global/access";
        // Both values are read once here, so a later change in storage does not affect this
        // request.
        setApp_id(SecurityAuthUtils.readAppId(context));
        this.version = SecurityAuthUtils.readGlobalDomainVersionFromSP(context);
    }

    /**
     * GET请求：app id及域名列表版本号作为查询参数
     */
    @Override
    public String genRequestUrl() {
        // Uri.Builder encodes the values and appends them to the base URL, giving e.g.
        // …/emp/zte-itp-emp-sso/global/access?app_id=…&version=….
        return Uri.parse(super.genRequestUrl()).buildUpon()
                .appendQueryParameter("app_id", getApp_id())
                .appendQueryParameter("version", version)
                .build().toString();
    }
}

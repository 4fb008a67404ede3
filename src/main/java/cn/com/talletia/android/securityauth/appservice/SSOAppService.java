/*
 * Builds and sends single-sign-on requests to an authentication server: a GET for server access
 * settings, and POSTs for etoken login, etoken renewal and token verification. Each reply goes to
 * the caller's typed callback. Every request first works out the HTTPS flag, host and port from
 * locally stored settings through getAuthServerIp and getAuthServerPort, so changes to the
 * test-environment, HTTPS or selected-host settings take effect on the next call. Login, renew and
 * token also fill in an app id, a fixed version name and a device id from getDeviceNum.
 */
package cn.com.talletia.android.securityauth.appservice;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.DeviceUtil;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.http.request.SSOAccessHttpRequest;
import cn.com.talletia.android.securityauth.http.request.SSOLoginHttpRequest;
import cn.com.talletia.android.securityauth.http.request.SSORenewHttpRequest;
import cn.com.talletia.android.securityauth.http.request.SSOTokenHttpRequest;
import cn.com.talletia.android.securityauth.http.response.SSOAccessHttpResponse;
import cn.com.talletia.android.securityauth.http.response.SSOLoginHttpResponse;
import cn.com.talletia.android.securityauth.http.response.SSOTokenHttpResponse;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

/**
 * MOA应用服务类
 * <p>
 * 负责向服务器发送MOA应用的请求，并通过回调方法返回请求的数据
 */
public class SSOAppService {

    /**
     * Log tag
     */
    private static final String TAG = "SSOAppService";

    /**
     * 执行安全请求的上下文对象
     */
    private Context mContext;

    /**
     * 创建单点登录数据处理对象
     *
     * @param context 安全请求执行的上下文
     */
    public SSOAppService(Context context) {
        // The context kept here is the one that login, renew and token read settings from and hand
        // to HttpManager; globalAccess uses the context passed to it instead.
        this.mContext = context;
    }

    /**
     * 获取权限服务器配置
     *
     * @param context  请求执行的上下文
     * @param callback access响应回调
     */
    public void globalAccess(Context context, BaseAsyncHttpResponseHandler<SSOAccessHttpResponse> callback) {
        // The HTTPS flag is read first because the port choice depends on it: with HTTPS on, the
        // port is 443 in either environment.
        final boolean useHttps = SecurityAuthUtils.readHttpsEnv(context);
        final String ip = getAuthServerIp(context);
        final String port = getAuthServerPort(context, useHttps);
        //创建sso access请求
        SSOAccessHttpRequest request = new SSOAccessHttpRequest(context, useHttps, ip, port);
        // The access request is sent as a GET with no extra parameters, so everything the server
        // needs must be in the URL the request object builds.
        HttpManager.get(context, request.genRequestUrl(), null, callback);
    }

    /**
     * SSO单点登录验证
     *
     * @param etoken   登录使用的etoken
     * @param appID    APP的ID，为空时读取本地配置的APP ID
     * @param callback sso响应回调
     */
    public void login(final String etoken, final String appID, final BaseAsyncHttpResponseHandler<SSOLoginHttpResponse> callback) {
        Log.i(TAG, TAG + " start to sso login...");
        final boolean useHttps = SecurityAuthUtils.readHttpsEnv(mContext);
        final String ip = getAuthServerIp(mContext);
        final String port = getAuthServerPort(mContext, useHttps);
        Log.i(TAG, TAG + " sso login info : " + useHttps + " --- " + ip + " --- " + port);
        //创建sso登录请求
        SSOLoginHttpRequest request = new SSOLoginHttpRequest(useHttps, ip, port);

        String sAppId;
        // A null or empty appID falls back to the locally stored app id, so passing "" behaves
        // like passing null; any other value, even whitespace, is sent as given.
        if (appID == null || (appID != null && "".equals(appID))) {
            sAppId = SecurityAuthUtils.readAppId(mContext);
        } else {
            sAppId = appID;
        }
        Log.i(TAG, TAG + " appId = " + sAppId);

        request.setApp_id(sAppId);
        request.setEtoken(etoken);
        // The version name is a fixed string written into every login body, not read from the
        // installed package.
        request.setVersion_name("v1.2.0");
        // If the device id cannot be read, the field is filled with the empty result from
        // getDeviceNum and the request is still posted.
        request.setDevice_id(getDeviceNum(mContext));
        // The request is posted with the held context, and the login reply or failure reaches the
        // caller only through callback.
        HttpManager.post(mContext, request, callback);
    }

    /**
     * SSO单点登录续期
     *
     * @param etoken   续期使用的etoken
     * @param appID    APP的ID，为空时读取本地配置的APP ID
     * @param callback sso响应回调
     */
    public void renew(final String etoken, final String appID, final BaseAsyncHttpResponseHandler<SSOLoginHttpResponse> callback) {
        Log.i(TAG, TAG + " start to sso renew...");
        final boolean useHttps = SecurityAuthUtils.readHttpsEnv(mContext);
        final String ip = getAuthServerIp(mContext);
        final String port = getAuthServerPort(mContext, useHttps);
        Log.i(TAG, TAG + " sso renew info : " + useHttps + " --- " + ip + " --- " + port);
        //创建sso续期请求
        SSORenewHttpRequest request = new SSORenewHttpRequest(useHttps, ip, port);

        String sAppId;
        if (appID == null || (appID != null && "".equals(appID))) {
            sAppId = SecurityAuthUtils.readAppId(mContext);
        } else {
            sAppId = appID;
        }
        Log.i(TAG, TAG + " appId = " + sAppId);

        // Renew builds the same body as login (app id, etoken, version name and device id) on the
        // renewal request type, and its reply is parsed as a login response.
        request.setApp_id(sAppId);
        request.setEtoken(etoken);
        request.setVersion_name("v1.2.0");
        request.setDevice_id(getDeviceNum(mContext));
        HttpManager.post(mContext, request, callback);
    }

    /**
     * token验证
     *
     * @param eToken   未使用
     * @param token    待验证的token
     * @param appID    APP的ID，为空时读取本地配置的APP ID
     * @param callback sso响应回调
     */
    public void token(final String eToken, final String token, final String appID, final BaseAsyncHttpResponseHandler<SSOTokenHttpResponse> callback) {
        Log.i(TAG, TAG + " start to sso token...");
        final boolean useHttps = SecurityAuthUtils.readHttpsEnv(mContext);
        final String ip = getAuthServerIp(mContext);
        final String port = getAuthServerPort(mContext, useHttps);
        Log.i(TAG, TAG + " sso token info : " + useHttps + " --- " + ip + " --- " + port);
        //创建sso token验证请求
        SSOTokenHttpRequest request = new SSOTokenHttpRequest(useHttps, ip, port);

        String sAppId;
        if (appID == null || (appID != null && "".equals(appID))) {
            sAppId = SecurityAuthUtils.readAppId(mContext);
        } else {
            sAppId = appID;
        }
        Log.i(TAG, TAG + " appId = " + sAppId);

        request.setApp_id(sAppId);
        // Unlike login and renew, the body carries the token to verify in place of an etoken; the
        // eToken parameter is not read anywhere in this method.
        request.setToken(token);
        request.setVersion_name("v1.2.0");
        request.setDevice_id(getDeviceNum(mContext));
        HttpManager.post(mContext, request, callback);
    }

    /**
     * 获取用户配置的权限服务器IP
     *
     * @param context 上下文
     * @return 测试环境返回测试地址，否则返回用户选择的地址，未选择或读取失败时返回默认地址
     */
    private String getAuthServerIp(Context context) {
        // Starts from the default host, which is also restored when reading the stored selection
        // throws.
        String ssoIP = "auth.example";
        boolean isTest = SecurityAuthUtils.readTestEnv(context);
        try {
            if (isTest) {
                ssoIP = "auth-test.example";
                Log.d(TAG, TAG + " ssoIP is test...");
            } else {
                String selectDomainIP = SecurityAuthUtils.readSelectedDomainIP(context);
                if (selectDomainIP != null && !"".equals(selectDomainIP)) {
                    ssoIP = selectDomainIP;
                    Log.d(TAG, TAG + " ssoIP is pro...");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, TAG + " ssoIP is pro，but read sp is error...");
            ssoIP = "auth.example";
            e.printStackTrace();
        }
        Log.d(TAG, TAG + " get ssoIP is " + ssoIP);
        return ssoIP;
    }

    /**
     * 获取权限服务器测试或正式环境的端口
     *
     * @param context  上下文
     * @param useHttps 是否使用https
     * @return 端口
     */
    private String getAuthServerPort(Context context, boolean useHttps) {
        // Every branch below overwrites this initial value, so the result depends only on useHttps
        // and the test flag: HTTPS gives 443 in both environments, and plain HTTP gives 8888 in
        // test and 80 otherwise. For instance, useHttps=false with the test flag off returns "80".
        String ssoPort = "8888";
        boolean isTest = SecurityAuthUtils.readTestEnv(context);
        if (useHttps) {
            Log.d(TAG, TAG + " get ssoPort is https...");
            if (isTest) {
                ssoPort = "443";
                Log.d(TAG, TAG + " get ssoPort is https and test...");
            } else {
                ssoPort = "443";
                Log.d(TAG, TAG + " get ssoPort is https and pro...");
            }
        } else {
            Log.d(TAG, TAG + " get ssoPort is http...");
            if (isTest) {
                ssoPort = "8888";
                Log.d(TAG, TAG + " get ssoPort is http and test...");
            } else {
                ssoPort = "80";
                Log.d(TAG, TAG + " get ssoPort is http and pro...");
            }
        }
        Log.d(TAG, TAG + " get ssoPort is " + ssoPort);
        return ssoPort;
    }

    /**
     * 获取终端的唯一标识。
     *
     * @return 终端的唯一标识，获取失败时返回空字符串
     */
    private String getDeviceNum(Context context) {
        // Any exception from DeviceUtil is caught and printed, leaving this empty default as the
        // result instead of failing the request.
        String resultId = "";
        try {
            DeviceUtil deviceUtil = new DeviceUtil(context);
            resultId = deviceUtil.getDeviceUniqueId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultId;
    }

}

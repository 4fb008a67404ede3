/*
 * Keeps the single-sign-on settings in static fields shared across the process: server host and
 * port pairs, an HTTPS flag, device-unregister URLs, full token, login and device URLs, a launcher
 * package name and the parsed settings map. The config overloads that take a resource id or a
 * ResourceUtil parse an XML resource map, warn about absent keys, store the values and finish with
 * configIpUrl. Afterwards, the flag set by configConnectionType, configToInnerNet or
 * configToOuterNet decides whether the getters return the inner or the outer value. getIp and
 * getPort need configIpUrl to have run first, because getAuthServerIPPort returns null before
 * that. An external-login mode saves a package name to shared preferences and makes
 * getMoaPackageName read it back.
 */
package cn.com.talletia.android.securityauth.config;

import android.content.Context;

import cn.com.talletia.android.common.http.IPPort;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.util.Map;

/**
 * SSO配置类
 */
public class SSOAuthConfig {

    /**
     * 认证数据文件名后缀
     */
    public static final String AUTH_DATA_FILE_NAME = "sso.auth";
    public static final String DEFAULT_MOA_LAUNCHER_ACTIVITY_NAME = "com.zte.softda.moa.StartActivity";

    public static final String DEFAULT_MOA_PACKAGE_NAME = "com.zte.softda";
    /**
     * Public and mutable; when it is true, getMoaPackageName reads the stored external-login
     * package name instead of moaPackageName. It is set through setIsExternalLogin or the
     * external-login config overload.
     */
    public static boolean IS_EXTERNAL_LOGIN = false;
    /**
     * Log tag
     */
    private static final String TAG = "SSOAuthConfig";
    /**
     * 数据存放文件名
     */
    private static final String SSO_SHARE_FILE_NAME = "zte_app_sso_share_file";
    /**
     * Only returned by getAuthDataDateFormart; nothing in this class formats a date with it.
     */
    private static final String AUTH_DATA_DATE_FORMART = "yyyyMMdd HH:mm:ss";
    private static final String AUTH_DATA_FILE_DIR = ".cn.com.talletia.emm.sso.data";
    /**
     * 是否启用https
     */
    private static boolean authServerHttpsFlag = true;
    private static String moaLauncherActvityName = DEFAULT_MOA_LAUNCHER_ACTIVITY_NAME;
    /**
     * Both names start at the default constants and change only through their setters, so a config
     * run whose map lacks the package key leaves the current name in place.
     */
    private static String moaPackageName = DEFAULT_MOA_PACKAGE_NAME;
    /**
     * 内网或外网的终端注销url地址
     */
    private static String deviceUnregOuterNetUrl;
    /**
     * Both unregister URLs stay null until configIpUrl runs, and getDeviceUnregUrl picks one of
     * them by isInnerNet.
     */
    private static String deviceUnregInnerNetUrl;
    /**
     * 内外网的ip 端口信息
     */
    private static IPPort authServerIPPort;

    /**
     * 是否当前连接的是内网
     */
    private static boolean isInnerNet = false;

    /**
     * Holds the last non-empty map that config parsed; an empty parse returns before this is
     * assigned, so the previous map stays.
     */
    protected static Map<String, String> configMap;
    /**
     * Application context stored by the config overloads; getMoaPackageName uses it only in
     * external-login mode.
     */
    protected static Context mContext;

    /**
     * 内网token URL
     */
    private static String apiServerFullURLTokenInner = null;
    /**
     * 内网登录URL
     */
    private static String apiServerFullURLLoginInner = null;
    /**
     * 内网设备URL
     */
    private static String apiServerFullURLDeviceInner = null;

    /**
     * 外网token URL
     */
    private static String apiServerFullURLTokenOuter = null;
    /**
     * 外网登录URL
     */
    private static String apiServerFullURLLoginOuter = null;
    /**
     * 外网设备URL
     */
    private static String apiServerFullURLDeviceOuter = null;

    /**
     * 初始化SSO配置信息
     *
     * @param context   应用的上下文对象，用于从配置文件获取相应的字段
     * @param uniKey    唯一key
     * @param xmlResInt xml资源文件
     */
    public static void config(Context context, String uniKey, int xmlResInt) {
        ResourceUtil resourceUtil = new ResourceUtil(context.getApplicationContext());
        // getMoaPackageName needs mContext in external-login mode, so it is set before parsing,
        // even if parsing then fails. The application context is kept, so no Activity is held.
        SSOAuthConfig.mContext = context.getApplicationContext();
        config(context, uniKey, xmlResInt, resourceUtil);
    }

    /**
     * 　初始化SSO配置信息
     *
     * @param context      应用的上下文对象，用于从配置文件获取相应的字段
     * @param uniKey       唯一key
     * @param xmlResInt    xml资源文件
     * @param resourceUtil xml资源解析工具
     */
    public static void config(Context context, String uniKey, int xmlResInt, ResourceUtil resourceUtil) {
        try {
            Map<String, String> ssoAuthConfig = resourceUtil.getResourceHashMap(xmlResInt);
            // A null or empty map returns before any field is touched, so every setting from an
            // earlier config call remains.
            if (StringUtil.isEmptyObj(ssoAuthConfig)) {
                Log.w(TAG, "config Map is  null");
                return;
            }
            setConfigMap(ssoAuthConfig);

            // Each key is read with Map.get, so an absent key gives null; the checks below only
            // log warnings and never stop the configuration.
            String sso_moa_package_name = ssoAuthConfig.get("sso_moa_package_name");
            String sso_open_gusture_lock_flag = ssoAuthConfig.get("sso_open_gusture_lock_flag");
            String sso_api_server_https_flag = ssoAuthConfig.get("sso_api_server_https_flag");
            String sso_api_server_ip_outer = ssoAuthConfig.get("sso_api_server_ip_outer");
            String sso_api_server_ip_inner = ssoAuthConfig.get("sso_api_server_ip_inner");
            String sso_api_server_port_outer = ssoAuthConfig.get("sso_api_server_port_outer");
            String sso_api_server_port_inner = ssoAuthConfig.get("sso_api_server_port_inner");
            String sso_device_unreg_outer_url = ssoAuthConfig.get("sso_device_unreg_outer_url");
            String sso_device_unreg_inner_url = ssoAuthConfig.get("sso_device_unreg_inner_url");

            String apiServerFullURLTokenOuter = ssoAuthConfig.get("sso_api_server_full_url_token_outer");
            String apiServerFullURLLoginOuter = ssoAuthConfig.get("sso_api_server_full_url_login_outer");
            String apiServerFullURLDeviceOuter = ssoAuthConfig.get("sso_api_server_full_url_device_outer");

            String apiServerFullURLTokenInner = ssoAuthConfig.get("sso_api_server_full_url_token_inner");
            String apiServerFullURLLoginInner = ssoAuthConfig.get("sso_api_server_full_url_login_inner");
            String apiServerFullURLDeviceInner = ssoAuthConfig.get("sso_api_server_full_url_device_inner");

            //检测配置项是否有值
            if (StringUtil.isEmpty(sso_moa_package_name)) {
                Log.w(TAG, "sso_moa_package_name is  null");
            }
            if (StringUtil.isEmpty(sso_open_gusture_lock_flag)) {
                Log.w(TAG, "sso_open_gusture_lock_flag is  null");
            }
            if (StringUtil.isEmpty(sso_api_server_https_flag)) {
                Log.w(TAG, "sso_api_server_https_flag is null");
            }
            if (StringUtil.isEmpty(sso_api_server_ip_outer)) {
                Log.w(TAG, "sso_api_server_ip_outer is null");
            }
            if (StringUtil.isEmpty(sso_api_server_ip_inner)) {
                Log.w(TAG, "sso_api_server_ip_inner is null");
            }
            if (StringUtil.isEmpty(sso_api_server_port_outer)) {
                Log.w(TAG, "sso_api_server_port_outer is null");
            }
            if (StringUtil.isEmpty(sso_api_server_port_inner)) {
                Log.w(TAG, "sso_api_server_port_inner is  null");
            }
            if (StringUtil.isEmpty(sso_device_unreg_outer_url)) {
                Log.w(TAG, "sso_device_unreg_outer_url is  null");
            }
            if (StringUtil.isEmpty(sso_device_unreg_inner_url)) {
                Log.w(TAG, "sso_device_unreg_inner_url is  null");
            }

            //设置配置项
            setApiServerFullURLDeviceOuter(apiServerFullURLDeviceOuter);
            // Like the line above, each full-URL setter stores its value even when it is null, so
            // keys absent from this map clear any URL set earlier.
            setApiServerFullURLLoginOuter(apiServerFullURLLoginOuter);
            setApiServerFullURLTokenOuter(apiServerFullURLTokenOuter);
            setApiServerFullURLDeviceInner(apiServerFullURLDeviceInner);
            setApiServerFullURLLoginInner(apiServerFullURLLoginInner);
            setApiServerFullURLTokenInner(apiServerFullURLTokenInner);
            // A missing package-name key keeps the package name set before (DEFAULT_MOA_PACKAGE_NAME
            // unless changed).
            if (StringUtil.isNotEmpty(sso_moa_package_name)) {
                setMoaPackageName(sso_moa_package_name);
            }

            // Boolean.valueOf accepts "true" in any letter case and returns false for null or any
            // other text, so a missing flag turns the gesture lock off.
            boolean isGusture = Boolean.valueOf(sso_open_gusture_lock_flag);
            // With a null or empty uniKey no preference is written, which is always the case for
            // the overloads that pass null.
            if (StringUtil.isNotEmpty(uniKey)) {
                setUseGestureLock(context, isGusture, uniKey);
            }

            // Host and port strings are handed to IPPort exactly as read, including nulls for
            // absent keys.
            IPPort authServerIPPort = new IPPort(sso_api_server_ip_outer, sso_api_server_ip_inner, sso_api_server_port_outer, sso_api_server_port_inner);
            // The same parsing rule applies: only "true" in any case enables HTTPS, and a missing
            // key means false.
            boolean isHttps = Boolean.valueOf(sso_api_server_https_flag);
            configIpUrl(isHttps, authServerIPPort, sso_device_unreg_outer_url, sso_device_unreg_inner_url);

        } catch (Exception e) {
            // Any exception is logged and swallowed; settings written before the throw keep their
            // new values, and those after it keep their old ones.
            Log.w(TAG, "config error", e);
        }
    }

    /**
     * 　初始化SSO配置信息
     *
     * @param context      应用的上下文对象，用于从配置文件获取相应的字段
     * @param xmlResInt    xml资源文件
     * @param resourceUtil 未使用
     */
    public static void config(Context context, int xmlResInt, ResourceUtil resourceUtil) {
        try {
            // resourceUtil is not passed on; the three-argument overload builds its own parser
            // from the application context, and the null uniKey skips the gesture-lock preference.
            config(context, null, xmlResInt);
        } catch (Exception e) {
            Log.w(TAG, "config error", e);
        }
    }

    /**
     * 初始化SSO配置信息，使用名为map_sso_config的xml资源
     *
     * @param context      应用的上下文对象，用于从配置文件获取相应的字段
     * @param resourceUtil 用于查找xml资源id
     */
    public static void config(Context context, ResourceUtil resourceUtil) {

        try {
            // The resource id is looked up by the name map_sso_config and type xml, then parsed
            // through the same path as the other overloads, again with a null uniKey.
            int xmlResInt = resourceUtil.getResourceIdResNameAndResType("map_sso_config", "xml");
            config(context, null, xmlResInt);
        } catch (Exception e) {
            Log.w(TAG, "config error", e);
        }
    }

    /**
     * 配置服务器的IP,端口等
     *
     * @param authHttpsFlag    是否启用https
     * @param authServerIPPort 内外网的ip 端口信息
     * @param unregOuterNetUrl 外网注销ＵＲＬ
     * @param unregInnerNetUrl 内网注销ＵＲＬ
     */
    public static void configIpUrl(boolean authHttpsFlag, IPPort authServerIPPort, String unregOuterNetUrl, String unregInnerNetUrl) {
        // The four fields are replaced together, and getIp, getPort and getDeviceUnregUrl read
        // them from then on.
        setAuthServerHttpsFlag(authHttpsFlag);
        setAuthServerIPPort(authServerIPPort);
        setDeviceUnregInnerNetUrl(unregInnerNetUrl);
        setDeviceUnregOuterNetUrl(unregOuterNetUrl);
    }

    /**
     * 配置是否打开手势锁屏功能
     *
     * @param isGusture 是否启用手势
     * @param uniKey    唯一key，用于区分保存的手势锁配置
     */
    public static void setUseGestureLock(Context context, boolean isGusture, String uniKey) {
        // The flag is stored as an int, 1 for on and 0 for off, under a key built from uniKey; for
        // example, uniKey "a" with isGusture true writes UseGestureLock_a = 1 into the SSO share
        // file.
        SharedPreferencesUtil.getInstance(context).addOrModifyInt(getSsoShareFileName(), "UseGestureLock_" + uniKey,
            isGusture ? 1 : 0);
    }

    /**
     * 配置连接的网络信息
     *
     * @param isInnerNet 是否当前连接的是内网
     */
    public static void configConnectionType(boolean isInnerNet) {
        setInnerNet(isInnerNet);
    }

    /**
     * 如果当前连接的是内网，则调用该方法
     */
    public static void configToInnerNet() {
        setInnerNet(true);
    }

    /**
     * 如果当前连接的是外网，则调用该方法
     */
    public static void configToOuterNet() {
        setInnerNet(false);
    }

    /**
     * 获取用于终端注销请求的地址，不同的连接类型地址不一样。
     * 地址必须通过{@link #configIpUrl(boolean, IPPort, String, String)}配置了才有地址
     *
     * @return 返回注销请求的地址
     */
    public static String getDeviceUnregUrl() {
        // Returns null for the chosen network if configIpUrl was never called or was given null
        // for that URL.
        if (isInnerNet()) {
            return deviceUnregInnerNetUrl;
        }
        return deviceUnregOuterNetUrl;
    }

    /**
     * 获取认证服务IP地址
     *
     * @return 1、当前连接的是内网， 则返回内网IP
     * 2、当前连接的是外网， 则返回外网IP
     */
    public static String getIp() {
        // Reads the isInnerNet field directly; this needs an IPPort stored by configIpUrl or
        // setAuthServerIPPort, because getAuthServerIPPort returns null before that and the call
        // on it would throw.
        return getAuthServerIPPort().getIp(isInnerNet);
    }

    /**
     * 获取认证服务端口
     *
     * @return 1、当前连接的是内网， 则返回内网端口
     * 2、当前连接的是外网， 则返回外网端口
     */
    public static String getPort() {
        // Has the same precondition as getIp and uses the same inner or outer choice.
        return getAuthServerIPPort().getPort(isInnerNet);
    }


    /**
     * 指示是否当前连接的是内网
     */
    public static boolean isInnerNet() {
        return isInnerNet;
    }

    /**
     * 设置当前连接的是否是内网
     */
    public static void setInnerNet(boolean isInnerNet) {
        SSOAuthConfig.isInnerNet = isInnerNet;
    }

    public static String getAuthDataFileName() {
        // For example, package name p.q gives p.q_sso.auth; in external-login mode the prefix is
        // the stored external package name.
        return getMoaPackageName() + "_" + AUTH_DATA_FILE_NAME;
    }

    public static String getMoaPackageName() {
        if (isIsExternalLogin()) {
            // Reads the value saved by the external-login config overload under the same file and
            // key names, passing moaPackageName along as the last argument; mContext must already
            // have been set by a config call.
            return SecurityAuthUtils.readDateFromSP(mContext, "SSOExternalLogin", "SSOExternalLogin", moaPackageName);
        } else {
            return moaPackageName;
        }
    }

    public static String getMoaLauncherActvityName() {
        return moaLauncherActvityName;
    }

    public static boolean getAuthServerHttpsFlag() {
        return authServerHttpsFlag;
    }

    public static void setAuthServerHttpsFlag(boolean authServerHttpsFlag) {
        SSOAuthConfig.authServerHttpsFlag = authServerHttpsFlag;
    }

    public static IPPort getAuthServerIPPort() {
        // Logs a warning and returns null until configIpUrl or setAuthServerIPPort stores a value.
        if (null == authServerIPPort) {
            Log.w(TAG, "please configIpUrl");
            return null;
        }
        return authServerIPPort;
    }

    public static void setMoaPackageName(String moaPackageName) {
        SSOAuthConfig.moaPackageName = moaPackageName;
    }

    public static void setMoaLauncherActvityName(String moaLauncherActvityName) {
        SSOAuthConfig.moaLauncherActvityName = moaLauncherActvityName;
    }

    public static void setDeviceUnregInnerNetUrl(String deviceUnregInnerNetUrl) {
        SSOAuthConfig.deviceUnregInnerNetUrl = deviceUnregInnerNetUrl;
    }

    public static void setDeviceUnregOuterNetUrl(String deviceUnregOuterNetUrl) {
        SSOAuthConfig.deviceUnregOuterNetUrl = deviceUnregOuterNetUrl;
    }

    public static void setAuthServerIPPort(IPPort authServerIPPort) {
        SSOAuthConfig.authServerIPPort = authServerIPPort;
    }

    public static Map<String, String> getConfigMap() {
        return configMap;
    }

    public static void setConfigMap(Map<String, String> configMap) {
        // Stores the reference as given, and getConfigMap returns that same map.
        SSOAuthConfig.configMap = configMap;
    }

    public static String getDeviceUnregInnerNetUrl() {
        return deviceUnregInnerNetUrl;
    }

    public static String getDeviceUnregOuterNetUrl() {
        return deviceUnregOuterNetUrl;
    }

    /**
     * 获取外网token URL
     *
     * @return 外网token URL
     */
    public static String getApiServerFullURLTokenOuter() {
        return apiServerFullURLTokenOuter;
    }

    /**
     * 设置外网token URL
     *
     * @param apiServerFullURLTokenOuter 外网token URL
     */
    public static void setApiServerFullURLTokenOuter(String apiServerFullURLTokenOuter) {
        SSOAuthConfig.apiServerFullURLTokenOuter = apiServerFullURLTokenOuter;
    }

    /**
     * 获取外网登录URL
     *
     * @return 外网登录URL
     */
    public static String getApiServerFullURLLoginOuter() {
        return apiServerFullURLLoginOuter;
    }

    /**
     * 设置外网登录URL
     *
     * @param apiServerFullURLLoginOuter 外网登录URL
     */
    public static void setApiServerFullURLLoginOuter(String apiServerFullURLLoginOuter) {
        SSOAuthConfig.apiServerFullURLLoginOuter = apiServerFullURLLoginOuter;
    }

    /**
     * 获取外网设备URL
     *
     * @return 外网设备URL
     */
    public static String getApiServerFullURLDeviceOuter() {
        return apiServerFullURLDeviceOuter;
    }

    /**
     * 设置外网设备URL
     *
     * @param apiServerFullURLDeviceOuter 外网设备URL
     */
    public static void setApiServerFullURLDeviceOuter(String apiServerFullURLDeviceOuter) {
        SSOAuthConfig.apiServerFullURLDeviceOuter = apiServerFullURLDeviceOuter;
    }

    /**
     * 获取内网token URL
     *
     * @return 内网token URL
     */
    public static String getApiServerFullURLTokenInner() {
        return apiServerFullURLTokenInner;
    }

    /**
     * 设置内网token URL
     *
     * @param apiServerFullURLTokenInner 内网token URL
     */
    public static void setApiServerFullURLTokenInner(String apiServerFullURLTokenInner) {
        SSOAuthConfig.apiServerFullURLTokenInner = apiServerFullURLTokenInner;
    }

    /**
     * 获取内网登录URL
     *
     * @return 内网登录URL
     */
    public static String getApiServerFullURLLoginInner() {
        return apiServerFullURLLoginInner;
    }

    /**
     * 设置内网登录URL
     *
     * @param apiServerFullURLLoginInner 内网登录URL
     */
    public static void setApiServerFullURLLoginInner(String apiServerFullURLLoginInner) {
        SSOAuthConfig.apiServerFullURLLoginInner = apiServerFullURLLoginInner;
    }

    /**
     * 获取内网设备URL
     *
     * @return 内网设备URL
     */
    public static String getApiServerFullURLDeviceInner() {
        return apiServerFullURLDeviceInner;
    }

    /**
     * 设置内网设备URL
     *
     * @param apiServerFullURLDeviceInner 内网设备URL
     */
    public static void setApiServerFullURLDeviceInner(String apiServerFullURLDeviceInner) {
        SSOAuthConfig.apiServerFullURLDeviceInner = apiServerFullURLDeviceInner;
    }

    /**
     * 获取当前网络的设备URL
     *
     * @return 设备URL
     */
    public static String getApiServerFullURLDevice() {
        // Each combined URL getter picks the inner or outer value by the current isInnerNet flag,
        // and either side stays null until config stores it.
        if (isInnerNet()) {
            return getApiServerFullURLDeviceInner();
        } else {
            return getApiServerFullURLDeviceOuter();
        }
    }

    /**
     * 获取当前网络的登录URL
     *
     * @return 登录URL
     */
    public static String getApiServerFullURLLogin() {
        if (isInnerNet()) {
            return getApiServerFullURLLoginInner();
        } else {
            return getApiServerFullURLLoginOuter();
        }
    }

    /**
     * 获取当前网络的token URL
     *
     * @return token URL
     */
    public static String getApiServerFullURLToken() {
        if (isInnerNet()) {
            return getApiServerFullURLTokenInner();
        } else {
            return getApiServerFullURLTokenOuter();
        }
    }


    public static boolean isIsExternalLogin() {
        return IS_EXTERNAL_LOGIN;
    }

    public static void setIsExternalLogin(boolean isExternalLogin) {
        IS_EXTERNAL_LOGIN = isExternalLogin;
    }

    public static void config(Context context, boolean isExternalLogin, String externalLoginPackageName) {
        // Passing false does nothing: it neither clears external-login mode nor changes mContext.
        // externalLoginPackageName is saved as the string that getMoaPackageName later reads.
        if (isExternalLogin) {
            mContext = context.getApplicationContext();
            // Once set, the mode stays on for the process until setIsExternalLogin(false) is
            // called or IS_EXTERNAL_LOGIN is assigned directly.
            setIsExternalLogin(isExternalLogin);
            SecurityAuthUtils.saveDateToSP(context, "SSOExternalLogin", "SSOExternalLogin", externalLoginPackageName);
        }
    }

    public static String getAuthDataDateFormart() {
        return AUTH_DATA_DATE_FORMART;
    }

    public static String getAuthDataFileDir() {
        return AUTH_DATA_FILE_DIR;
    }

    public static String getSsoShareFileName() {
        return SSO_SHARE_FILE_NAME;
    }
}

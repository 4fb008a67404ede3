/*
 * Queries the update server for the newest release of one app and hands the reply to a
 * caller-supplied handler that decides whether to prompt. A Builder collects the context, app id
 * and three environment flags, and build() rejects a missing context or an empty app id. The
 * resulting manager never changes; it uses the flags to pick the scheme and port. checkNewVersion
 * reads the installed version name and sends it with the app id. Before sending, it copies the
 * same id, version and language flag into the handler, so the asynchronous reply is compared
 * against exactly what was sent.
 */
package cn.com.talletia.android.appupdate;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.appupdate.http.LatestVersionHttpRequest;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpResponseHandler;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.MobileInfoUtil;
import cn.com.talletia.android.http.HttpManager;

/**
 * 应用版本更新：向更新服务器查询应用的最新版本，由 {@link LatestVersionHttpResponseHandler} 比较并提示
 */
public class AppUpdateManager {

    private static final String TAG = "AppUpdateManager";

    /**
     * 更新服务器地址
     */
    private static final String UPDATE_SERVER_HOST = "mdm.corp.example";

    private final Context context;
    private final String appId;
    private final boolean isHttpsEnv;
    private final boolean isTestEnv;
    /**
     * Selects English rather than Chinese dialog and button texts in the handler and has no effect
     * on the request itself.
     */
    private final boolean isEngEnv;

    private AppUpdateManager(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.isHttpsEnv = builder.isHttpsEnv;
        this.isTestEnv = builder.isTestEnv;
        this.isEngEnv = builder.isEngEnv;
    }

    /**
     * 查询最新版本，发送应用ID与已安装的版本号
     *
     * @param handler 版本查询回调
     */
    public void checkNewVersion(LatestVersionHttpResponseHandler handler) {
        // This is "" when the package info cannot be read, and the handler then compares against
        // "", which counts as version 0, so any server version with a non-zero segment looks
        // newer.
        String currentVersion = MobileInfoUtil.getAppCurrentVersion(context);
        String port = getServerPort();
        Log.i(TAG, "checkNewVersion appId = " + appId + ", version = " + currentVersion + ", port = " + port);

        LatestVersionHttpRequest request = new LatestVersionHttpRequest(isHttpsEnv, UPDATE_SERVER_HOST, port);
        request.setApp_id(appId);
        request.setVersion_name(currentVersion);

        // These must be set before the post, because the handler's comparison and dialog texts
        // read them when the reply arrives.
        handler.setAppId(appId);
        handler.setCurrentVersion(currentVersion);
        handler.setEngEnv(isEngEnv);
        // The request's own fields become the JSON body, and this call returns at once while the
        // result arrives later through the handler.
        HttpManager.post(context, request, handler);
    }

    /**
     * https 为 443；http 测试环境为 8888，正式环境为 80
     */
    private String getServerPort() {
        // The HTTPS check comes first, so with both flags true the port is still 443, and
        // setTestEnv only has an effect over plain HTTP.
        if (isHttpsEnv) {
            return "443";
        }
        return isTestEnv ? "8888" : "80";
    }

    /**
     * 建造者
     */
    public static class Builder {

        /**
         * 应用上下文  必填参数
         */
        private Context context;

        /**
         * 应用id 必填参数
         */
        private String appId;

        /**
         * 是否https环境
         */
        private boolean isHttpsEnv;

        /**
         * 是否测试环境
         */
        private boolean isTestEnv;

        /**
         * 是否英文环境
         */
        private boolean isEngEnv;

        public Builder setContext(final Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppId(final String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setHttpsEnv(final boolean isHttpsEnv) {
            this.isHttpsEnv = isHttpsEnv;
            return this;
        }

        public Builder setTestEnv(final boolean isTestEnv) {
            this.isTestEnv = isTestEnv;
            return this;
        }

        public Builder setEngEnv(final boolean isEngEnv) {
            this.isEngEnv = isEngEnv;
            return this;
        }

        /**
         * 生成实体，校验必填参数
         */
        public AppUpdateManager build() {
            // Both checks throw NullPointerException, and TextUtils.isEmpty treats null and ""
            // alike, so either kind of empty app id fails.
            if (null == context) {
                throw new NullPointerException("AppUpdateManager context is null ...");
            }
            if (TextUtils.isEmpty(appId)) {
                throw new NullPointerException("AppUpdateManager appid is null ...");
            }
            return new AppUpdateManager(this);
        }
    }
}

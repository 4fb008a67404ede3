/*
 * Checks on request from JavaScript whether a newer app version exists, and reports only the
 * no-update outcome back, as an onNotHasNewVersion event. checkUpdateVersion repeats the HttpDns
 * and OkHttp client setup, builds a response handler and passes it to an AppUpdateManager tied to
 * the current activity. Each handler override calls its base method first, and most only add
 * logging. onNotHasNewVersion and one failure case are the only paths that emit an event, so a new
 * version or other failures produce no event for JavaScript.
 */
package com.brariren;

import android.util.Log;

import cn.com.talletia.android.appupdate.AppUpdateManager;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpResponse;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpResponseHandler;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.android.httpdns.ZTEHttpDnsInterface;
import cn.com.talletia.android.securityauth.http.interceptor.SSOInterceptor;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import okhttp3.OkHttpClient;

public class UpdateVersionManager extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "UpdateVersionManager";
    private static String APP_ID = "";
    private ReactApplicationContext mContext;

    /**
     * 版本更新请求的Handler
     */
    private LatestVersionHttpResponseHandler<LatestVersionHttpResponse> mLatestVersionHttpResponseHandler;
    private LatestVersionHttpResponse mLatestVersionHttpResponse;

    public UpdateVersionManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    private void sendEvent(ReactContext reactContext,String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void checkUpdateVersion(String appId) {
        Log.d(MODULE_NAME, "checkUpdateVersion appId = " + appId);
        // HttpDns 初始化
        ZTEHttpDnsInterface.Init(mContext);
        // This is the same HttpDns setup and domain preload that
        // EMMSSOInfoManager.appLaunchWithAppId performs, so it runs again on every update check.
        ZTEHttpDnsInterface.getInstance().preLoadDomains(new String[]{"mdm.corp.example"});

        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(SSOInterceptor.getInstance(mContext)).build());
        // Each call creates a new handler and overwrites this field, so the field holds only the
        // handler from the most recent check.
        mLatestVersionHttpResponseHandler = new LatestVersionHttpResponseHandler<LatestVersionHttpResponse>(true) {

            @Override
            protected void onHasNewVersion(LatestVersionHttpResponse httpResponse) {
                // The super call comes first in every override, so the library's default handling
                // still runs and the code here only adds logging or events.
                super.onHasNewVersion(httpResponse);
                Log.d(MODULE_NAME,"onHasNewVersion...");

            }

            @Override
            protected void onNotHasNewVersion(LatestVersionHttpResponse httpResponse) {
                super.onNotHasNewVersion(httpResponse);
                Log.d(MODULE_NAME,"onNotHasNewVersion...");
                // The event is sent with null params, and the same event can also come from
                // onFailureTrans below, so JavaScript cannot tell which path produced it.
                sendEvent(mContext,"onNotHasNewVersion", null);
            }

            @Override
            protected void onCancelNewOptionVersion(LatestVersionHttpResponse httpResponse) {
                super.onCancelNewOptionVersion(httpResponse);
                Log.d(MODULE_NAME,"onCancelNewOptionVersion...");

            }

            @Override
            public void onPopUpErrorDialog(String appId, String httpResponseMessage, String okText) {
                super.onPopUpErrorDialog(appId, httpResponseMessage, okText);
                Log.d(MODULE_NAME,"onPopUpErrorDialog...");
            }

            /**
             * 响应中含 "0005" 时按无新版本处理
             */
            @Override
            public void onFailureTrans(LatestVersionHttpResponse response) {
                Log.i("response", "onFailureTrans update");
                // The whole response is serialized to JSON and searched as plain text, so "0005"
                // anywhere in that text triggers the event, and any other failure sends nothing to
                // JavaScript.
                String data = JsonUtil.toJson(response);
                Log.i("response", data);
                if(data.contains("0005")) {
                    sendEvent(mContext,"onNotHasNewVersion", null);
                }
            }
        };
        // This manager uses the activity that is current when the method is called, whereas the
        // SSO setup uses the application context.
        AppUpdateManager manager = new AppUpdateManager.Builder()
                .setContext(mContext.getCurrentActivity())
                .setAppId(appId)
                .setHttpsEnv(true)
                .setTestEnv(false)
                .setEngEnv(false)
                .build();
        // The outcome arrives later through the handler callbacks, and the method itself returns
        // nothing to JavaScript.
        manager.checkNewVersion(mLatestVersionHttpResponseHandler);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}

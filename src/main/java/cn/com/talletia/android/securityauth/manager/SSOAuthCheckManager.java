/*
 * Decides at startup whether the saved sign-in is still usable and reports the outcome through
 * SSOAuthCheckCallBack. check runs its tests in a fixed order (MOA installed, saved data present,
 * data expired, recent check) and hands off to renew, verifyToken or needLoginByMOA. Renewal goes
 * through SSOAuthLoginManager; verification sends the token to the server and compares the
 * returned user with the saved one. A missing file, a failed renewal or a rejected token starts
 * MOA's launcher activity. authCheckCallBack may be null, and then outcomes are only logged or
 * pass silently.
 */
package cn.com.talletia.android.securityauth.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.response.SSOTokenHttpResponse;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthCheckCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthLoginCallBack;
import cn.com.talletia.android.securityauth.model.SSOAppToAppData;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

/**
 * 应用启动时的SSO认证检查：读取MOA保存的认证数据，过期时续期，否则向服务器验证token；
 * 需要登录时拉起MOA的登录界面
 */
public class SSOAuthCheckManager extends SSOAuthManager {

    private static final String TAG = "SSOAuthCheckManager";

    /**
     * token所属用户与本地认证数据的用户不一致
     */
    private static final String MSG_USER_NOT_CONSISTENT = "sso userId is not consistent";

    /**
     * 认证检查回调
     */
    private SSOAuthCheckCallBack authCheckCallBack;

    public SSOAuthCheckManager(Context context) {
        // This constructor leaves authCheckCallBack null and saves no app id.
        super(context);
    }

    /**
     * 通过建造者构造
     */
    public SSOAuthCheckManager(final Builder builder) {
        // As in SSOAuthLoginManager, builder-built managers show no dialog.
        super(builder.context, builder.appId, false, builder.isHttpsEnv, builder.isTestEnv, builder.isEngEnv);
        // The context and the app id come from the builder, whose build has already rejected a
        // null context and an empty app id.
        this.authCheckCallBack = builder.authCheckCallBack;

        //保存appId
        SecurityAuthUtils.saveAppId(context, builder.appId);
    }

    /**
     * 检查认证状态，结果通过SSOAuthCheckCallBack返回
     */
    public void check() {
        // The MOA check comes first, so no other test or request runs when it is missing.
        if (!hasMOAInstalled()) {
            Log.w(TAG, "check onMOANotInstalled...");
            if (authCheckCallBack != null) {
                authCheckCallBack.onMOANotInstalled();
            }
            return;
        }

        SSOAuthResultData authResultData = readAuthData();
        // onSSOFileNotExist is sent before MOA starts, so the callback sees it before
        // onAppClosePre.
        if (authResultData == null) {
            Log.w(TAG, "check auth data file not exist...");
            if (authCheckCallBack != null) {
                authCheckCallBack.onSSOFileNotExist();
            }
            needLoginByMOA();
            return;
        }

        // Expiry is tested before the 30-second shortcut, so expired data is renewed even right
        // after a check.
        if (authResultData.isExpiring()) {
            Log.i(TAG, "check auth data expiring, renew...");
            renew();
            return;
        }

        // isSSOExpiring is false within 30 seconds of the last server check.
        if (!new SecurityAuthUtils(context).isSSOExpiring()) {
            Log.i(TAG, "check within 30s, onAuthSuccess...");
            if (authCheckCallBack != null) {
                authCheckCallBack.onAuthSuccess();
            }
            return;
        }

        // Reached only when the data is present, not expired, and the last server check lies
        // outside the window.
        verifyToken(authResultData);
    }

    /**
     * 认证数据过期：用保存的密钥续期
     */
    private void renew() {
        // Each outcome of the renewal is forwarded, and only a rejected renewal leads to a new MOA
        // login.
        new SSOAuthLoginManager(context).renewByCryptoPassword(new SSOAuthLoginCallBack() {
            @Override
            public void onLoginSuccess() {
                if (authCheckCallBack != null) {
                    authCheckCallBack.onAuthSuccess();
                }
            }

            @Override
            public void onLoginFail(String code, String msg) {
                Log.w(TAG, "renew onLoginFail " + code + " " + msg);
                if (authCheckCallBack != null) {
                    authCheckCallBack.onAuthFailureTrans();
                }
                // onAuthFailureTrans comes first, so the callback gets it before onAppClosePre.
                needLoginByMOA();
            }

            @Override
            public void onHttpError(String code, String msg) {
                // A network error is only reported; no new login starts.
                if (authCheckCallBack != null) {
                    authCheckCallBack.onHttpError(code, msg);
                }
            }

            @Override
            public void onMOANotInstalled() {
                if (authCheckCallBack != null) {
                    authCheckCallBack.onMOANotInstalled();
                }
            }
        });
    }

    /**
     * 向服务器验证token
     */
    private void verifyToken(final SSOAuthResultData authResultData) {
        SSOAppService appService = new SSOAppService(context);
        // The handler gets the manager's dialog flag, and its type argument makes the base handler
        // parse the body as SSOTokenHttpResponse.
        appService.token(null, authResultData.getToken(), appId,
                new BaseAsyncHttpResponseHandler<SSOTokenHttpResponse>(isShowDialogFlag) {

                    @Override
                    public void onSuccessTrans(SSOTokenHttpResponse response) {
                        super.onSuccessTrans(response);
                        String serverUserId = null;
                        // Any level of the response may be null; a gap leaves serverUserId null,
                        // which never matches.
                        if (response != null && response.getBo() != null && response.getBo().getUser() != null) {
                            serverUserId = response.getBo().getUser().getUser_id();
                        }
                        // Only an exact match counts; a null saved user id fails even when the
                        // server also returns none.
                        if (authResultData.getUserId() != null && authResultData.getUserId().equals(serverUserId)) {
                            // saveUserIdAndTokenToSP runs before onAuthSuccess is sent.
                            saveUserIdAndTokenToSP(context);
                            if (authCheckCallBack != null) {
                                authCheckCallBack.onAuthSuccess();
                            }
                        } else {
                            Log.w(TAG, "token user " + serverUserId + " is not " + authResultData.getUserId());
                            if (authCheckCallBack != null) {
                                // A mismatch reports onFailure but does not start a new login.
                                authCheckCallBack.onFailure(MSG_USER_NOT_CONSISTENT);
                            }
                        }
                    }

                    @Override
                    public void onFailureTrans(SSOTokenHttpResponse response) {
                        // Reached both for a rejected token and for a 2xx body that could not be
                        // parsed, in which case response is null.
                        super.onFailureTrans(response);
                        Log.w(TAG, "token onFailureTrans...");
                        if (authCheckCallBack != null) {
                            authCheckCallBack.onAuthFailureTrans();
                        }
                        needLoginByMOA();
                    }

                    @Override
                    public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
                        Log.w(TAG, "token onHttpError " + httpCode + " " + errorCode + " " + errorMsg);
                        if (authCheckCallBack != null) {
                            authCheckCallBack.onHttpError(httpCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 拉起MOA登录界面；登录后MOA通过backToApp回到本应用
     */
    public void needLoginByMOA() {
        // Checked again because this public method is also reached from the renew and verifyToken
        // failure paths.
        if (!hasMOAInstalled()) {
            if (authCheckCallBack != null) {
                authCheckCallBack.onMOANotInstalled();
            }
            return;
        }
        // This object goes into the appToAppData extra below, so it must be Serializable or
        // Parcelable for putExtra to accept it.
        SSOAppToAppData appToAppData = new SSOAppToAppData();
        appToAppData.setAction("login");
        appToAppData.setSrcPackageName(context.getPackageName());// 调用者包名
        appToAppData.setTargetPackageName(SSOAuthConfig.getMoaPackageName());// 目标包名
        appToAppData.setMethodString("needLoginByMOA");

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(SSOAuthConfig.getMoaPackageName(),
                SSOAuthConfig.getMoaLauncherActvityName()));
        // NEW_TASK is required when starting an activity from a context that may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appToAppData", appToAppData);
        Log.i(TAG, "needLoginByMOA start MOA...");
        context.startActivity(intent);

        if (authCheckCallBack != null) {
            // Sent only after startActivity returns; if it throws, e.g. because the MOA activity
            // is not found, this is never reached.
            authCheckCallBack.onAppClosePre();
        }
    }

    /**
     * 获取未过期的令牌
     *
     * @return 令牌，无认证数据或已过期时返回null
     */
    public String getTokenObject(Context context) {
        // Reads the file through the passed context, not the manager's own, and makes no server
        // call.
        SSOAuthResultData authResultData = new SSOAuthDataFileManager(context).readAuthDataFromFile();
        if (authResultData != null && !authResultData.isExpiring()) {
            return authResultData.getToken();
        }
        return null;
    }

    /**
     * 建造者模式
     */
    public static class Builder {

        private Context context;
        private String appId;
        /**
         * Flags left unset stay false, so build saves "http", "pro" and "zh".
         */
        private boolean isHttpsEnv;
        private boolean isTestEnv;
        private boolean isEngEnv;
        private SSOAuthCheckCallBack authCheckCallBack;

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

        public Builder setAuthCheckCallBack(final SSOAuthCheckCallBack authCheckCallBack) {
            this.authCheckCallBack = authCheckCallBack;
            return this;
        }

        /**
         * 校验参数并保存环境设置（与SSOAuthLoginManager.Builder相同）
         */
        public SSOAuthCheckManager build() {
            // Only the context and the app id are required; the callback may be left unset.
            if (null == context) {
                throw new NullPointerException("SSOAuthCheckManager context is null ...");
            }
            if (TextUtils.isEmpty(appId)) {
                throw new NullPointerException("SSOAuthCheckManager appid is null ...");
            }
            // The settings are saved before the constructor runs and saves the app id, so all four
            // values are stored once build returns.
            SecurityAuthUtils.saveLanguage(context, isEngEnv ? "en" : "zh");
            SecurityAuthUtils.saveHttpsEnv(context, isHttpsEnv ? "https" : "http");
            SecurityAuthUtils.saveTestEnv(context, isTestEnv ? "test" : "pro");
            return new SSOAuthCheckManager(this);
        }
    }
}

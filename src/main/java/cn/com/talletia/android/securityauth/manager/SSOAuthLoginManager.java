/*
 * Runs a login against the SSO authentication server through SSOAppService and reports the result
 * to an SSOAuthLoginCallBack. A constructor, called directly or through the nested Builder, stores
 * the callback and an optional app-to-app record and saves the appId. The Builder's build() first
 * stores the language, http/https and test/production settings through SecurityAuthUtils. A caller
 * then starts loginByUserAndPsw, which encrypts a typed password, or renewByCryptoPassword, which
 * rebuilds the encrypted string from locally stored auth data; both pass through login(), which
 * checks hasMOAInstalled() before authLogin sends a login or renew request. On success, unless
 * only-login mode is set, the result data is saved and the userid and token are written to
 * SharedPreferences before onLoginSuccess is called.
 */
package cn.com.talletia.android.securityauth.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.response.SSOLoginHttpResponse;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthLoginCallBack;
import cn.com.talletia.android.securityauth.model.SSOAppToAppData;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;
import cn.com.talletia.crypto.encdec.Encrypt;

/**
 * SSO认证服务器的登录 不涉及登出 退出登录的操作
 * 登录成功后 会调用saveUserIdAndTokenToSP保存登录成功后的userid和token到sp
 */
public class SSOAuthLoginManager extends SSOAuthManager {

    /**
     * Used as the log tag and also prefixed to many of the log messages.
     */
    private static final String TAG = "SSOAuthLoginManager";

    /**
     * 登录回调
     */
    private SSOAuthLoginCallBack authLoginCallBack;

    /**
     * Only the Builder constructor assigns this. When it is true, onAuthLoginSucess returns
     * straight after a good response, so nothing is saved and no callback method is invoked.
     */
    private boolean isOnlyLogin = false;
    /**
     * Optional record passed in by the caller. onAuthLoginSucess compares its source and target
     * package names, and the private backToApp uses its source package as the app to launch.
     */
    private SSOAppToAppData appToAppData;

    /**
     * Leaves the callback and appToAppData null. Of the entry points, only renewByCryptoPassword
     * supplies a callback afterwards.
     */
    public SSOAuthLoginManager(Context context) {
        super(context);
    }
    
    public SSOAuthLoginManager(final Context context, final SSOAppToAppData pAppToAppData,
            final String appId, final SSOAuthLoginCallBack authLoginCallBack) {
        // Delegates to the five-argument constructor with isShowDialog passed as true.
        this(context, pAppToAppData, appId, authLoginCallBack, true);
    }

    /**
     * 入参带appId的时候， 会强制重新保存appId到Sp文件
     * @param context
     * @param pAppToAppData
     * @param appId
     * @param authLoginCallBack
     * @param isShowDialog
     */
    public SSOAuthLoginManager(final Context context, final SSOAppToAppData pAppToAppData,
            final String appId, final SSOAuthLoginCallBack authLoginCallBack,
            final boolean isShowDialog) {
        // The superclass receives appId and the dialog flag. authLogin later reads appId and
        // isShowDialogFlag, and neither is assigned in this class.
        super(context, appId, isShowDialog);

        this.appToAppData = pAppToAppData;
        this.authLoginCallBack = authLoginCallBack;

        //保存appId
        SecurityAuthUtils.saveAppId(context, appId);
    }

    /**
     * 通过建造者构造
     * @param builder
     */
    public SSOAuthLoginManager(final Builder builder) {
        // On the Builder path the dialog flag is passed as false, together with the https, test
        // and English flags collected by the Builder.
        super(builder.getContext(), builder.getAppId(), false, builder.isHttpsEnv(),
                builder.isTestEnv(), builder.isEngEnv());
        
        this.appToAppData = builder.getAppToAppData();
        this.authLoginCallBack = builder.getAuthLoginCallBack();
        // No other constructor copies isOnlyLogin, so instances built without a Builder keep it
        // false.
        this.isOnlyLogin = builder.isOnlyLogin();
        
        //保存appId
        SecurityAuthUtils.saveAppId(context, builder.getAppId());
    }
    
    /**
     * 认证登录逻辑 用户名 密码登录触发sso认证服务器的登录时调用
     * @param userName
     * @param password
     */
    public void loginByUserAndPsw(final String userName, final String password) {

        Log.i(TAG, TAG
                + " loginByUserAndPsw...");

        // The typed password is encrypted together with userName. isRenew is false, so authLogin
        // sends the request through appService.login.
        login(userName, Encrypt.EncryptEmployeeNoAndPasword(userName, password), false);
    }

    /**
     * 认证登录逻辑 authToken过期时调用
     * @param authLoginCallBack 登录回调
     */
    public void renewByCryptoPassword(final SSOAuthLoginCallBack authLoginCallBack) {
        // Replaces any callback given at construction, so the renew result and a missing-MOA
        // notice go to this callback.
        this.authLoginCallBack = authLoginCallBack;
        loginByCryptoPassword();
    }

    /**
     * authToken过期时调用
     */
    private void loginByCryptoPassword() {
        // With no stored result data there is no userId or crypto password to rebuild the request
        // from. Control then goes to SSOAuthCheckManager.needLoginByMOA, and no callback method is
        // called.
        SSOAuthResultData ssoAuthResultData = readAuthData();
        if (null == ssoAuthResultData) {
            
            Log.w(TAG, TAG
                    + " local SSOAuthResultData is null need loginByMOA...");
            
            SSOAuthCheckManager ssoAuthCheckManager = new SSOAuthCheckManager(context);
            ssoAuthCheckManager.needLoginByMOA();

            return;
        }
        
        Log.i(TAG, "authToken loginByCryptoPassword...");
        
        // Uses the same encryption as the user/password path, but with the stored userId and
        // cryptoPassword instead of typed values. login is then called with isRenew true, so the
        // request goes to appService.renew.
        String pwdCode = Encrypt.EncryptEmployeeNoAndPasword(ssoAuthResultData.getUserId(),
                ssoAuthResultData.getCryptoPassword());
        
        login(ssoAuthResultData.getUserId(), pwdCode, true);
    }

    /**
     * 带用户名和authToken的加密串
     * <p/>
     * 带用户名和密码的加密串
     * @param userName
     * @param authTokenpwdCode
     * @param isRenew
     */
    private void login(final String userName, final String authTokenpwdCode, final boolean isRenew) {
        
        // hasMOAInstalled from the superclass gates the whole network call.
        if (hasMOAInstalled()) {
            // 安装了MOA，则可以调用验证服务器
            try {
                authLogin(userName, authTokenpwdCode, isRenew);
            } catch (Exception e) {
                // An exception thrown while building or sending the request is only printed, and
                // the callback is not told.
                e.printStackTrace();
            }
        } else { //MOA不存在
            Log.w(TAG, TAG 
                    + " login onMOANotInstalled...");
            // The callback learns of a missing MOA through this method instead of onLoginFail.
            authLoginCallBack.onMOANotInstalled();
        }
    }

    /**
     * 用户名密码认证登录
     * <p/>
     * authToken过期 认证登录
     * @param userName
     * @param authTokenCryptPassWord
     * @param isRenew
     */
    private void authLogin(final String userName, final String authTokenCryptPassWord,
                           final boolean isRenew) {
        // A new SSOAppService is created on each call. Its results arrive asynchronously through
        // the handler below.
        final SSOAppService appService = new SSOAppService(context);

        // The handler maps its three outcomes onto the callback: a good body leads to
        // onAuthLoginSucess, a failure response to onLoginFail, and an HTTP error to onHttpError.
        final BaseAsyncHttpResponseHandler<SSOLoginHttpResponse> responseHandler = new BaseAsyncHttpResponseHandler<SSOLoginHttpResponse>(
                isShowDialogFlag) {

            @Override
            public void onSuccessTrans(final SSOLoginHttpResponse ssoResponse) {
                super.onSuccessTrans(ssoResponse);
                Log.i("ResponseHandler", "ResponseHandler authLogin onSuccessTrans...");

                // A success call whose response or bo is null counts as a failure and is reported
                // with the fixed code "5658".
                if (null != ssoResponse && null != ssoResponse.getBo()) {

                    Log.i("ResponseHandler", "authLogin isRenew is " + isRenew);
                    
                    onAuthLoginSucess(userName, ssoResponse);
                    
                } else {
                    Log.w("ResponseHandler", "ResponseHandler authLogin onSuccessTrans...but response is null...");
                    
                    authLoginCallBack.onLoginFail("5658", "sso response is null");
                }
            }

            @Override
            public void onFailureTrans(final SSOLoginHttpResponse ssoResponse) {
                super.onFailureTrans(ssoResponse);
                
                Log.w("ResponseHandler", "ResponseHandler authLogin onFailureTrans...");
                Log.i("ResponseHandler", "authLogin isRenew is " + isRenew);
                
                // A null failure response has no server code, so a generic code and message are
                // read from resources under the keys error_sso_common_code and
                // error_sso_common_msg.
                if (null == ssoResponse) {
                    Log.w("ResponseHandler", "ResponseHandler SSOLoginHttpResponse is null");

                    String commonCode = resourceUtil
                            .getResourceString("error_sso_common_code");

                    String commonMsg = resourceUtil
                            .getResourceString("error_sso_common_msg");
                    
                    authLoginCallBack.onLoginFail(commonCode, commonMsg);
                } else {
                    // Otherwise the server's own code and message are passed to onLoginFail
                    // unchanged.
                    authLoginCallBack.onLoginFail(ssoResponse.getCode().getCode(),
                            ssoResponse.getCode().getMsg());
                    
                }
            }
            
            @Override
            public void onPopUpHttpErrorDialogPre(final String scode, final String errorCode, final String errorMsg) {
                Log.w("ResponseHandler", "ResponseHandler authLogin onHttpError...");
                authLoginCallBack.onHttpError(errorCode, errorMsg);
            }
        };

        // Both requests take the encrypted string and appId. userName is not sent and is used only
        // by onAuthLoginSucess when saving.
        if (isRenew) {
            appService.renew(authTokenCryptPassWord, appId, responseHandler);
        } else {
            appService.login(authTokenCryptPassWord, appId, responseHandler);
        }
    }   
    
    /**
     * 登录成功处理
     * 
     * @param userName
     * @param ssoResponse
     */
    protected void onAuthLoginSucess(final String userName, final SSOLoginHttpResponse ssoResponse) {
        // The steps run in this order: save the result data, write userid and token to
        // SharedPreferences, then notify the callback, so the callback sees data that is already
        // stored.
        if (isOnlyLogin) {
            return;
        }        
        
        boolean isSaveFinish = saveSSOAuthResultData(userName, ssoResponse);
        if (!isSaveFinish) {
            // A failed save is reported as code "5886", and SharedPreferences is not written.
            authLoginCallBack.onLoginFail("5886",
                    "token expiring relogin save token fail");
            return;
        }

        //登录成功保存用户的userid与token到sharepreference
        saveUserIdAndTokenToSP(context);

        // Each of the three branches ends in onLoginSuccess; they differ only in what they log.
        if (null != appToAppData) {
            Log.i(TAG, TAG
                    + " authLogin onSuccessTrans,  backToApp");
            
            String moaPackageName = SSOAuthConfig.getMoaPackageName();
            // This counts as a call inside MOA when this app's package equals the configured MOA
            // package and the record's source and target packages are the same.
            if (context.getPackageName().equals(moaPackageName)
                && appToAppData.getSrcPackageName().equals(appToAppData.getTargetPackageName())) {//MOA应用内sdk调用
                Log.i(TAG, TAG
                        + " authLogin onSuccessTrans,  back to moaself...");
                
                authLoginCallBack.onLoginSuccess();
            } else {
                Log.i(TAG, TAG
                        + " authLogin onSuccessTrans,  back to thirdparty app...");
                authLoginCallBack.onLoginSuccess();
            }
        } else {
            Log.i(TAG, TAG
                    + " the forward appToAppData is null, authLogin onSuccessTrans,  call authLoginCallBack onLoginSuccess");
            authLoginCallBack.onLoginSuccess();
        } 
    }
    
    /**
     * 原生应用登录认证MOA成功后切换到第三方应用
     */
    private void backToApp() {
        // Builds a reply record with action "checkVersion" and method "backToApp". Source and
        // target are swapped, so a request from package A to this app produces a reply with src
        // set to this app and target set to A.
        if (null != appToAppData) {
            SSOAppToAppData ssoAppToAppData = new SSOAppToAppData();
            ssoAppToAppData.setAction("checkVersion");
            ssoAppToAppData.setSrcPackageName(context.getPackageName());// 调用者包名
            ssoAppToAppData.setTargetPackageName(appToAppData.getSrcPackageName()); // 目标包名
            ssoAppToAppData.setMethodString("backToApp");
            
            try {
                Log.i(TAG, "backToApp IntentForPackage:"
                        + JsonUtil.toJson(ssoAppToAppData));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The target app's launcher intent carries the reply under the extra key
            // "appToAppData".
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    ssoAppToAppData.getTargetPackageName());
            intent.putExtra("appToAppData", ssoAppToAppData);
            context.startActivity(intent);

            // Success is reported after the other app is started. The context is finished only
            // when it is an Activity.
            authLoginCallBack.onLoginSuccess();
            
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
    
    /**
     * SSO切换应用时，与其它应用交互完，回到当前应用再调用此方法即可
     * 
     * @param activity 当前的activity
     * @param appToAppData 注意：此处不是每次切换到MOA前设置的，这里传的是从MOA返回来的Intent里面的appToApData
     */
    public void backToApp(final Context activity, final SSOAppToAppData appToAppData) {

        // A null activity or a null record makes the method return silently, with nothing launched
        // and no callback.
        if (null == activity) {
            Log.i(TAG, "authLogin onSuccessTrans,  mContext is null, return...");
            return;
        }
        
        if (null == appToAppData) {
            Log.i(TAG, "authLogin onSuccessTrans,  mAppToAppData is null, return...");
            return;
        }
        
        String moaPackageName = SSOAuthConfig.getMoaPackageName();
        // Uses the same MOA-internal test as onAuthLoginSucess; in that case nothing is launched.
        if (activity.getPackageName().equals(moaPackageName)
            && appToAppData.getSrcPackageName().equals(appToAppData.getTargetPackageName())) {//MOA内部sdk调用，如单点登录
            Log.i(TAG, "authLogin onSuccessTrans,  back to moaself...");

        } else {
            Log.i(TAG, "authLogin onSuccessTrans,  back to thirdparty app...");
            if (null != appToAppData) {
                SSOAppToAppData ssoAppToAppData = new SSOAppToAppData();
                ssoAppToAppData.setAction("checkVersion");
                // The source package comes from the manager's own context, while the launch below
                // uses the activity argument.
                ssoAppToAppData.setSrcPackageName(context.getPackageName());// 调用者包名
                ssoAppToAppData.setTargetPackageName(appToAppData.getSrcPackageName()); // 目标包名
                ssoAppToAppData.setMethodString("backToApp");
                
                try {
                    Log.i(TAG, "backToApp 3 IntentForPackage:"
                            + JsonUtil.toJson(ssoAppToAppData));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                        ssoAppToAppData.getTargetPackageName());
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity. In that case nothing is started.
                if (intent != null) {
                    intent.putExtra("appToAppData", ssoAppToAppData);
                    activity.startActivity(intent);
                }
            }
        }
    }
    /**
     * 建造者模式 
     *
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
         * 调用者设置的与其它应用交互的数据记录
         */
        private SSOAppToAppData appToAppData;

        /**
         * sso登录回调函数
         */
        private SSOAuthLoginCallBack authLoginCallBack;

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
        
        /**
         * 是否仅仅登录，不做其它操作调用
         */
        private boolean isOnlyLogin;
                          
        /**
         * App应用中使用context
         * 
         * @return
         */
        public Context getContext() {
            // The Builder constructor of the manager reads these getters, so values set after
            // build() do not affect that manager.
            return context;
        }

        /**
         * Appid
         * 
         * @return
         */
        public String getAppId() {
            return appId;
        }

        /**
         * 调用者设置的与其它应用交互的数据记录
         * 
         * @return
         */
        public SSOAppToAppData getAppToAppData() {
            return appToAppData;
        }
        
        /**
         * 认证登录回调callBackfun
         * 
         * @return
         */
        public SSOAuthLoginCallBack getAuthLoginCallBack() {
            return authLoginCallBack;
        }

        /**
         * 是否是https环境
         * 
         * @return
         */
        public boolean isHttpsEnv() {
            return isHttpsEnv;
        }

        /**
         * 是否是测试环境
         * 
         * @return
         */
        public boolean isTestEnv() {
            return isTestEnv;
        }

        /**
         * 是否是英文环境
         * 
         * @return
         */
        public boolean isEngEnv() {
            return isEngEnv;
        }
        
        /**
         * 是否仅仅登录
         * 
         * @return
         */
        public boolean isOnlyLogin() {
            // Defaults to false unless setOnlyLogin(true) is called before build().
            return isOnlyLogin;
        }

        /**
         * App应用中使用context
         * 
         * @param context
         * @return
         */
        public Builder setContext(final Context context) {
            // Each setter returns this so calls can be chained before build().
            this.context = context;
            return this;
        }

        /**
         * Appid
         * 
         * @param appId
         * @return
         */
        public Builder setAppId(final String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 调用者设置的与其它应用交互的数据记录
         * 
         * @param appToAppData
         */
        public Builder setAppToAppData(SSOAppToAppData appToAppData) {
            this.appToAppData = appToAppData;
            return this;
        }
        
        /**
         * 认证登录回调callBackfun
         * 
         * @param authLoginCallBack
         */
        public Builder setAuthLoginCallBack(final SSOAuthLoginCallBack authLoginCallBack) {
            this.authLoginCallBack = authLoginCallBack;
            return this;
        }

        /**
         * 是否是https环境
         * 
         * @param isHttpsEnv
         */
        public Builder setHttpsEnv(final boolean isHttpsEnv) {
            this.isHttpsEnv = isHttpsEnv;
            return this;
        }

        /**
         * 是否是测试环境
         * 
         * @param isTestEnv
         */
        public Builder setTestEnv(final boolean isTestEnv) {
            this.isTestEnv = isTestEnv;
            return this;
        }

        /**
         * 是否是英文环境
         * 
         * @param isEngEnv
         */
        public Builder setEngEnv(final boolean isEngEnv) {
            this.isEngEnv = isEngEnv;
            return this;
        }
        /**
         * 是否仅仅登录
         * 
         * @param isOnlyLogin
         */
        public Builder setOnlyLogin(final boolean isOnlyLogin) {
            // True makes a successful login skip saving and skip the success callback.
            this.isOnlyLogin = isOnlyLogin;
            return this;
        }

        /**
         * 生成实体 在这里进行环境初始化以及参数合法性校验
         * 
         * @return
         */
        public SSOAuthLoginManager build() {
            
            // A null context and a null or empty appId (TextUtils.isEmpty) both raise
            // NullPointerException, and nothing is stored.
            if (null == getContext()) {
                throw new NullPointerException("SSOAuthLoginManager context is null ...");
            }
            
            if (TextUtils.isEmpty(getAppId())) {
                throw new NullPointerException("SSOAuthLoginManager appid is null ...");
            }
            // =====================================================环境变量==========================================================
            if (isEngEnv()) {
                // 英文
                SecurityAuthUtils.saveLanguage(getContext(), "en");
            } else {
                // 中文
                SecurityAuthUtils.saveLanguage(getContext(), "zh");
            }

            // The https flag is stored as the string "https" or "http".
            if (isHttpsEnv()) {
                // https
                SecurityAuthUtils.saveHttpsEnv(getContext(), "https");
            } else {
                // http
                SecurityAuthUtils.saveHttpsEnv(getContext(), "http");
            }

            // The test flag is stored as "test" or "pro". All three settings are written before
            // the manager is constructed, so they are already stored when the superclass
            // constructor runs.
            if (isTestEnv()) {
                // test
                SecurityAuthUtils.saveTestEnv(getContext(), "test");
            } else {
                // pro
                SecurityAuthUtils.saveTestEnv(getContext(), "pro");
            }
            // =====================================================环境变量==========================================================            
            
            return new SSOAuthLoginManager(this);
        }
    }
}

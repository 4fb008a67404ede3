/*
 * Manages single sign-on state for an app: it stores an app id and environment flags, reads, saves
 * and deletes the persisted authentication record through SSOAuthDataFileManager, and hands tokens
 * and user data to callers. Each constructor records the app id, sets up preference, resource and
 * log helpers, starts a global access request, and may launch a network probe that runs at most
 * once every ten minutes. Login responses go through saveSSOAuthResultData, which checks them,
 * computes an expiry timestamp and writes the record. getUserInfo, logout and readAuthData read or
 * clear that same record. The app id and environment flags are static, so they are shared by every
 * instance in the process.
 */
package cn.com.talletia.android.securityauth.manager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.AppInfoUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.logmanager.LogManagerUtil;
import cn.com.talletia.android.logmanager.LogUtils;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.response.SSOAccessHttpResponseHandler;
import cn.com.talletia.android.securityauth.http.response.SSOLoginHttpResponse;
import cn.com.talletia.android.securityauth.interfaces.SSOGetTokenCallBack;
import cn.com.talletia.android.securityauth.model.EmployeeInfo;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.model.UserInfo;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The annotation silences the lint warning for building SimpleDateFormat without an explicit
 * Locale, as saveSSOAuthResultData does.
 */
@SuppressLint("SimpleDateFormat")
public class SSOAuthManager {
    /**
     * AppSSOLib版本号
     */
    private static final String APP_LIB_VERSION = "v1.2.0";
    private static final String STR_IS_NULL = "";
    private static final String TAG = "SSOAuthManager";
    /**
     * Reads and writes the persisted authentication record. Every constructor sets it, and some
     * methods recreate it if it is null.
     */
    private SSOAuthDataFileManager authDataFileManager;
    protected Context context;
    /**
     * 应用的appId
     */
    protected static String appId;
    /**
     * These flags are static, so the six-argument constructor or the setters below change them for
     * every instance. The shorter constructors leave them as they are.
     */
    public static boolean IS_TEST_ENV;
    public static boolean IS_ENG_ENV;
    public static boolean IS_HTTPS_ENV;
    private LogManagerUtil mLogManagerUtil;
    /**
     * 是否显示认证提示对话框。true-显示，false-不显示。
     */
    protected boolean isShowDialogFlag = true;
    private LogUtils mLogUtils;

    private SSOCheckNetManager ssoCheckNetManager;

    /**
     * Holds the callback from the last asynchronous getToken call. It is overwritten on each call.
     */
    private SSOGetTokenCallBack getTokenCallBack;
    protected SharedPreferencesUtil sharedUtil;
    protected ResourceUtil resourceUtil;

    /**
     * 认证管理构造函数，同时设置https、测试及eng环境标志
     */
    public SSOAuthManager(Context context, String appId, boolean isShowDialogFlag,boolean is_https,boolean is_test,boolean is_eng) {
        this.context = context;
        // Assigning to a static field means the most recently built manager sets the app id that
        // config later passes on.
        SSOAuthManager.appId = appId;
        IS_HTTPS_ENV = is_https;
        IS_TEST_ENV = is_test;
        IS_ENG_ENV = is_eng;
        this.authDataFileManager = new SSOAuthDataFileManager(context);
        // If the preferences helper fails to initialise, only a log line is written, and
        // sharedUtil stays null.
        try {
            this.sharedUtil = SharedPreferencesUtil.getInstance(context);
        } catch (Exception e1) {
            Log.i(TAG, "SSOAuthManager init sharedUtil Exception...");
        }
        this.resourceUtil = new ResourceUtil(context);
        // 标志位
        this.isShowDialogFlag = isShowDialogFlag;
        // 日志管理
        mLogManagerUtil = new LogManagerUtil(context);
        mLogUtils = new LogUtils(context);

        // Both calls run on every construction: the access request always starts, and
        // startCheckNet decides for itself whether to probe.
        initGlobalAccessList();
        startCheckNet(context);

        // 打印当前版本信息
        Log.w(TAG, "AppSSOLib Version is : " + this.getAppLibVersion());
    }

    /**
     * 认证管理构造函数：设置appId及是否显示对话框
     */
    public SSOAuthManager(Context context, String appId, boolean isShowDialogFlag) {
        // Matches the six-argument constructor except that it never touches the static environment
        // flags.
        this.context = context;
        SSOAuthManager.appId = appId;
        this.authDataFileManager = new SSOAuthDataFileManager(context);
        try {
            this.sharedUtil = SharedPreferencesUtil.getInstance(context);
        } catch (Exception e1) {
            Log.i(TAG, "SSOAuthManager init sharedUtil Exception...");
        }
        this.resourceUtil = new ResourceUtil(context);
        // 标志位
        this.isShowDialogFlag = isShowDialogFlag;
        // 日志管理
        mLogManagerUtil = new LogManagerUtil(context);
        mLogUtils = new LogUtils(context);

        initGlobalAccessList();
        startCheckNet(context);

        // 打印当前版本信息
        Log.w(TAG, "AppSSOLib Version is : " + this.getAppLibVersion());
    }

    /**
     * 认证管理构造函数，默认显示对话框
     */
    public SSOAuthManager(Context context, String appId) {
        // Passing true means the authentication prompt dialog is shown by default.
        this(context, appId, true);
    }

    /**
     * 认证管理构造函数，appId为空，默认显示对话框
     */
    public SSOAuthManager(Context context) {
        // A null app id is stored in the shared static field, replacing any id set by an earlier
        // instance.
        this(context, null);
    }

    /**
     * Limits network probing to one run per ten-minute window, based on the stored last-check
     * time.
     */
    private void startCheckNet(Context context){
        // The stored time is parsed as a long, so a stored value that is not numeric throws
        // NumberFormatException out of the constructor.
        long lastCheckNetTime = Long.valueOf(SecurityAuthUtils.readCheckNetTime(context));
        // 10*60*1000 = 600000 ms. If the last check was 5 minutes ago the difference is 300000,
        // which is not above the limit, so no probe runs. After 11 minutes it is 660000 and the
        // probe starts.
        if((System.currentTimeMillis()-lastCheckNetTime)>10*60*1000){
            Log.i(TAG,"begin to startCheckNet...");
            // The new time is saved before the probe starts, so other managers built during the
            // window skip it even while this probe is still running.
            SecurityAuthUtils.saveCheckNetTime(context);
            SSOCheckNetManager.getInstance(this.context).checkNet();
        }
    }

    private void initGlobalAccessList() {
        SSOAppService appService = new SSOAppService(context);
        SSOAccessHttpResponseHandler clientHandler = new SSOAccessHttpResponseHandler(context);
        // The request is asynchronous, and its result is handled entirely by the response handler,
        // not by the constructor.
        appService.globalAccess(context,clientHandler);
    }

    /**
     * 用于得到令牌，没有令牌时通知MOA登录
     */
    public synchronized String getToken() {
        String tokenValue = null;

        // The token comes from the check manager, not from authDataFileManager, so this path can
        // return a different result from the callback version.
        SSOAuthCheckManager authCheckManager = new SSOAuthCheckManager(this.context);
        tokenValue = authCheckManager.getTokenObject(context);

        // Null and an empty string are treated the same, and both trigger a login request.
        if (tokenValue != null && !tokenValue.equals("")) {
            return tokenValue;
        } else {
            // Asks for login and still returns null right away, so callers must check for null and
            // try again later.
            new SSOAuthCheckManager(this.context).needLoginByMOA();
            return null;
        }
    }

    /**
     * 用于得到令牌
     */
    public void getToken(SSOGetTokenCallBack callBack) {
        // The callback is invoked synchronously before this method returns. Storing it in the
        // field has no effect on this call.
        this.getTokenCallBack = callBack;
        if (authDataFileManager == null) {
            this.authDataFileManager = new SSOAuthDataFileManager(this.context);
        }

        SSOAuthResultData authResultData = this.authDataFileManager.readAuthDataFromFile();

        //通过接口返回令牌数据
        if (authResultData != null) {
            // The token is passed along with the record's own expiring flag. A missing record is
            // reported as a null token that counts as expiring.
            this.getTokenCallBack.getTokenInfo(authResultData.getToken(), authResultData.isExpiring());
        } else {
            this.getTokenCallBack.getTokenInfo(null, true);
        }
    }

    /**
     * 用于返回应用中保存的用户信息，用户Id不一致时删除认证数据
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        // Unlike readAuthData, this does not recreate the file manager. It returns null instead.
        if (this.authDataFileManager == null) {
            return null;
        }
        SSOAuthResultData authResultData = this.authDataFileManager.readAuthDataFromFile();

        if (authResultData != null) {
            String userId;
            try {
                // The account id saved at login must match the UID inside the stored user info. A
                // mismatch means the record is inconsistent.
                userId = authResultData.getUserId();
                if (!userId.equals(authResultData.getUserInfo().getUID())) {
                    Long now = System.currentTimeMillis();
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append("Time = " + now + "\r\n");
                    strBuffer.append("MOA userId = " + authResultData.getUserId() + "\r\n");
                    strBuffer.append("UserInfo Id = " + authResultData.getUserInfo().getUID() + "\r\n");
                    // A mismatched record is deleted, so the next read finds no data and the user
                    // has to log in again.
                    this.authDataFileManager.deleteAuthDataFile();
                    userInfo = null;
                } else{
                    userInfo = authResultData.getUserInfo();
                }
            } catch (Exception e) {
                // Any failure, such as a record with a null user id or null user info, deletes the
                // stored record in the same way as a mismatch.
                this.authDataFileManager.deleteAuthDataFile();
                userInfo = null;
            }
        }

        return userInfo;

    }

    /**
     * 用于释放SSO信息，仅MOA进程可执行
     */
    public boolean logout() {

        // Only a process whose name equals the configured MOA package name may clear the data.
        // Every other process gets false and nothing is deleted.
        if (AppInfoUtil.getAppProcessName(context).equals(SSOAuthConfig.getMoaPackageName())) {
            authDataFileManager.deleteICenterAuthDataFile();
            // The iCenter file is deleted first, but its result is ignored. The return value
            // reflects only the main authentication file.
            return authDataFileManager.deleteAuthDataFile();
        }

        return false;
    }

    /**
     * 删除旧的iCenter认证数据
     */
    public boolean deleteOldICenterSSO(){
        return authDataFileManager.deleteICenterAuthDataFile();
    }


    /**
     * 读取用户认证数据
     *
     * @return SSOAuthResultData 认证数据
     */
    public SSOAuthResultData readAuthData() {
        SSOAuthResultData authResultData = null;
        // Recreates the file manager if needed. Read errors are logged and turned into null, so
        // callers cannot tell a failed read from a missing record.
        if (this.authDataFileManager == null) {
            this.authDataFileManager = new SSOAuthDataFileManager(this.context);
        }
        try {
            authResultData = this.authDataFileManager.readAuthDataFromFile();
        } catch (Exception e) {
            Log.i(TAG, "readAuthDataFromFile error...");
            authResultData = null;
        }
        return authResultData;
    }

    /**
     * 保存用户认证数据
     *
     * @param authResultData 认证数据
     * @return boolean 结果：true成功  false失败
     */
    public boolean saveAuthData(SSOAuthResultData authResultData) {
        // This uses authDataFileManager without the null check that readAuthData has.
        return this.authDataFileManager.saveAuthDataToFile(authResultData);
    }

    /**
     * 判断手机中是否安装MOA
     *
     * @return boolean 结果：true安装 false未安装
     */
    public boolean hasMOAInstalled() {
        boolean isHasInstall = true;
        try {
            String moaPackageName = SSOAuthConfig.getMoaPackageName();
            // A package that is not installed throws NameNotFoundException, which the catch below
            // turns into false. The null check is only an extra safeguard.
            PackageInfo moaPKInfo = context.getPackageManager().getPackageInfo(moaPackageName, 0);
            if (moaPKInfo == null) {
                isHasInstall = false;
                Log.i(TAG, "check hasMOAInstalled moaPKInfo is null ...");
            }
        } catch (PackageManager.NameNotFoundException e) {
            isHasInstall = false;
        }
        return isHasInstall;
    }

    /**
     * Saves a login response only after these checks pass in order: a non-null response, a
     * non-null bo, a non-null user, a non-empty userID, and a userID equal to the response's
     * user_id. The first check that fails logs an error and returns false.
     */
    public boolean saveSSOAuthResultData(String userID, SSOLoginHttpResponse responseModelVO) {
        boolean saveResult = false;
        if (responseModelVO == null) {
            Log.e(TAG, "saveSSOAuthResultData the responseModelVO is null...");
            return saveResult;
        }
        if (responseModelVO.getBo() == null) {
            Log.e(TAG, "saveSSOAuthResultData the responseModelVO.bo is null...");
            return saveResult;
        }
        if (responseModelVO.getBo().getUser() == null) {
            Log.e(TAG, "saveSSOAuthResultData the responseModelVO.bo.UserInfo is null...");
            return saveResult;
        }
        if (userID == null || "".equals(userID)) {
            Log.e(TAG, "saveSSOAuthResultData the userID is null...");
            return saveResult;
        }
        if (!userID.equals(responseModelVO.getBo().getUser().getUser_id())) {
            Log.e(TAG, "saveSSOAuthResultData the userID is not consistent...");
            return saveResult;
        }
        try {
            SSOAuthResultData arData = new SSOAuthResultData();
            // The ttl is read as seconds. For example, a ttl of "7200" gives 7200000 ms, so the
            // expiry is two hours after the current time. A ttl that is not numeric throws
            // NumberFormatException, which is caught below and leaves the result false.
            long delay = Long.valueOf(responseModelVO.getBo().getTtl()) * 1000L;
            long newCurrentTimer = System.currentTimeMillis();
            long _validTime = newCurrentTimer + delay;
            Date expireDate = new Date(_validTime);
            // The expiry is stored as a formatted string using the configured date pattern, so
            // anything that reads it must parse it with the same pattern.
            SimpleDateFormat formatter = new SimpleDateFormat(SSOAuthConfig.getAuthDataDateFormart());
            String expireTimestamp = formatter.format(expireDate);
            arData.setTimestamp(expireTimestamp);
            arData.setToken(responseModelVO.getBo().getToken());
            arData.setCryptoPassword(responseModelVO.getBo().getSecret_key());
            arData.setUserId(userID);
            UserInfo userInfo = resolveToUserInfo(responseModelVO.getBo().getUser());
            arData.setUserInfo(userInfo);
            // The secret key is stored as the record's crypto password next to the token. The
            // result of the file write becomes the return value.
            saveResult = saveAuthData(arData);
            Log.i(TAG, "saveSSOAuthResultData sucess _saveResult = " + saveResult);
        } catch (NumberFormatException e) {
            Log.e(TAG, "saveSSOAuthResultData NumberFormatException", e);
        } catch (Exception e) {
            Log.e(TAG, "saveSSOAuthResultData Exception", e);

        }
        return saveResult;
    }

    /**
     * Copies the login response's employee fields into the UserInfo stored in the authentication
     * record.
     */
    private UserInfo resolveToUserInfo(EmployeeInfo employeeInfo) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(employeeInfo.getUser_id());
        userInfo.setCNM(employeeInfo.getUser_name());
        userInfo.setENM(employeeInfo.getUser_name_en());
        userInfo.setDPNM(employeeInfo.getUser_id());
        userInfo.setPNM(employeeInfo.getMobile());
        return userInfo;
    }

    /**
     * 加载SSO配置
     */
    public void config(int xmlResInt) {
        try {
            // Configuration errors are only logged, so a bad resource id leaves the earlier
            // SSOAuthConfig settings in place.
            SSOAuthConfig.config(this.context, appId, xmlResInt, this.resourceUtil);
        } catch (Exception e) {
            Log.w(TAG, "config error", e);
        }
    }

    /**
     * Changes the package name that logout and hasMOAInstalled compare against for the whole
     * process.
     */
    public static void setMoaPackageName(String moaPackageName) {
        SSOAuthConfig.setMoaPackageName(moaPackageName);
    }

    /**
     * 从map_sso_config.xml得到moa的包名
     *
     * @param context 上下文
     * @return String 结果：MOA的包名
     */
    public static String getMoaPackageNameFromSSOConfigXml(Context context) {
        // Returns null when the config map is empty or the key is missing. It also returns null on
        // any Throwable, because those are caught and logged.
        String strMoaPackageName = null;
        try {
            ResourceUtil resourceUtil = new ResourceUtil(context);
            // The XML resource is found by name and type at runtime, so a host app without
            // map_sso_config.xml falls into the empty-map branch or the catch.
            Map<String, String> configMap = resourceUtil.getResourceHashMap(
                    resourceUtil.getResourceIdResNameAndResType("map_sso_config", "xml"));
            if (StringUtil.isNotEmptyObj(configMap)) {
                strMoaPackageName = configMap.get("sso_moa_package_name");
                if (StringUtil.isNotEmpty(strMoaPackageName)) {
                    Log.i(TAG, "getMoaPackageNamefrom map_sso_config.xml success");
                } else {
                    Log.i(TAG, "getMoaPackageNamefrom map_sso_config.xml error : strMoaPackageName is null");
                }
            } else {
                Log.i(TAG, "getMoaPackageNamefrom map_sso_config.xml error : configMap is null");
            }
        } catch (Throwable e) {
            Log.w(TAG, "getMoaPackageNameFromSSOConfigXml error", e);
        }
        return strMoaPackageName;
    }

    /**
     * @return the isShowDialogFlag
     */
    public boolean isShowDialogFlag() {
        return isShowDialogFlag;
    }

    /**
     * @param isShowDialogFlag the isShowDialogFlag to set
     */
    public void setShowDialogFlag(boolean isShowDialogFlag) {
        this.isShowDialogFlag = isShowDialogFlag;
    }

    /**
     * 将隐式Intent转为显式Intent，仅当恰好匹配一个服务时返回，否则返回null
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Zero matches or more than one match both return null, so the caller has to deal with an
        // ambiguous service resolution.
        if (resolveInfo == null || resolveInfo.size() != 1){
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // Copying the implicit intent keeps its action and extras, and setting the component pins
        // it to the single resolved service.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * 保存 UserId 和 Token 到 SharedPrefrence
     *
     * @param context
     */
    public void saveUserIdAndTokenToSP(Context context) {
        // Reads through this instance's context but writes through the context passed in. If no
        // record exists, nothing is saved.
        SSOAuthResultData authResultData = readAuthData();
        if (authResultData == null) {
            return;
        }
        // A record with null user info throws a NullPointerException here, and the token is then
        // not saved.
        SecurityAuthUtils.saveUserId(context, authResultData.getUserInfo().getUID());
        SecurityAuthUtils.saveToken(context, authResultData.getToken());
    }

    /**
     * Reads and writes the same static flags that the six-argument constructor sets.
     */
    public static boolean getTestEnv() {
        return IS_TEST_ENV;
    }

    public static void setTestEnv(boolean isTestEnv) {
        IS_TEST_ENV = isTestEnv;
    }

    public static boolean getHttpsEnv() {
        return IS_HTTPS_ENV;
    }

    public static void setHttpsEnv(boolean isHttpsEnv) {
        IS_HTTPS_ENV = isHttpsEnv;
    }

    private String getAppLibVersion() {
        return APP_LIB_VERSION;
    }
}

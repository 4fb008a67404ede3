/*
 * Reads and writes SSO settings in SharedPreferences and provides a few device helpers. Instance
 * methods use a Context and a SharedPreferencesUtil obtained at construction: they read login
 * address settings from the "ssoAuthLoginAddressSP" file and a throttle timestamp from
 * "ssoCheckSP". Static methods go through saveDateToSP and readDateFromSP, which call
 * SharedPreferencesUtil.getInstance on every call, and keep their values in the "SSODomain" file.
 * saveGlobalDomainToSP parses a server JSON reply and stores the domain version, the host list and
 * the full domain list, which readGlobalDomainFromSP and saveSelectedDomainIPByAccessCode later
 * read back. Most save methods reject null or empty input with false, and most read methods turn
 * an empty stored value into null.
 */
package cn.com.talletia.android.securityauth.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.DateUtil;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.securityauth.http.response.SSOAccessHttpResponse;
import cn.com.talletia.android.securityauth.model.GlobalAccess;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

public class SecurityAuthUtils {

    private static final String TAG = SecurityAuthUtils.class.getSimpleName();

    /**
     * The Context passed to the constructor; it backs the SharedPreferencesUtil lookup, the
     * FileStorageManager helpers and the package lookup in getAppVersion.
     */
    private Context mContext;

    /**
     * 本地共享参数类
     */
    private SharedPreferencesUtil sharedUtil;

    /**
     * Shared preferences are bound here, so the instance getters can read without any further
     * setup call.
     */
    public SecurityAuthUtils(Context pContext) {
        this.mContext = pContext;
        sharedUtil = initSharedPreferences();
    }

    // 删除应用本地数据库
    public boolean deleteAppLocalDatabases(String databases) {
        // A new FileStorageManager is built on each call; the boolean is passed through from
        // deleteAndroidDatabases unchanged.
        FileStorageManager storeManager = new FileStorageManager(mContext);
        return storeManager.deleteAndroidDatabases(databases);
    }

    // 清除应用本地文件夹数据
    public boolean deleteAppLocalDir(String deleteDirName) {
        // The result of clearLocalDirectoryData is passed through unchanged.
        FileStorageManager storeManager = new FileStorageManager(mContext);
        return storeManager.clearLocalDirectoryData(deleteDirName);
    }

    /**
     * 初始化SharedPreferenced
     */
    public SharedPreferencesUtil initSharedPreferences() {
        // Both assigns the field and returns it, so the constructor's assignment and the
        // re-initialisation calls in the throttle helpers refer to the same instance.
        this.sharedUtil = SharedPreferencesUtil.getInstance(mContext);
        return sharedUtil;
    }
    
    /**
     * 获取集中认证提供的登录地址（Moa PN 标识）
     */
    public String getSSOAuthLoginMoaPN() {
        // Returns an empty string when the key has never been stored.
        return sharedUtil.getString(
                "ssoAuthLoginAddressSP",
                "ssoAuthLoginMoaPN", "");
    }

    /**
     * 获取集中认证提供的登录IP
     */
    public String getSSOAuthLoginIp() {
        return sharedUtil.getString(
                "ssoAuthLoginAddressSP",
                "ssoAuthLoginIp", "");
    }

    /**
     * 获取集中认证提供的登录端口标识
     */
    public String getSSOAuthLoginPort() {
        // Falls back to "443" when no port is stored.
        return sharedUtil.getString(
                "ssoAuthLoginAddressSP",
                "ssoAuthLoginPort", "443");
    }

    /**
     * 获取集中认证协议开关
     * 
     * @return true为https访问，false为http访问
     */
    public boolean getSSOAuthLoginProtocolFlag() {
        String flagString = sharedUtil
                .getString(
                        "ssoAuthLoginAddressSP",
                        "ssoLoginisHttpsProtocol", "true");
        // Boolean.parseBoolean gives true only for "true" in any letter case. The stored default
        // "true" therefore means HTTPS, and any other stored text, including "1" or "yes", means
        // HTTP.
        return Boolean.parseBoolean(flagString);
    }

    /**
     * 返回当前程序版本号.
     */
    public String getAppVersion() {
        // Stays empty when the package lookup fails or the version name is empty, so callers get
        // "" rather than null.
        String versionNumber = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            if (StringUtil.isNotEmpty(packageInfo.versionName)) {
                versionNumber = packageInfo.versionName;
            }
        } catch (Throwable e) {
            Log.w(TAG, "getAppVersion error", e);
        }

        return versionNumber;
    }
    
    
    
    /**
     * Acts as a 30-second throttle: it returns true at most once per window and restamps the
     * stored time only when it returns true. On the first call the stored time defaults to 0, so
     * the gap is the whole current epoch time and the result is true. For example, with a stored
     * 1000 and a current 40000, the gap is 39000, which exceeds 30000, so the method stores 40000
     * and returns true; a second call at 50000 gives 10000 and returns false.
     */
    public boolean isSSOExpiring() {
        // Defaults to true so a stored value that cannot be parsed as a number still reports the
        // window as passed; in that case the stored time is not rewritten.
        boolean result = true;
        try {
            long begin = getSSOOldCurrentTime();
            long end = System.currentTimeMillis();
            
            long between = (end - begin);// 得到两者的毫秒数
            
            Log.i(TAG, "sso diffMilSecs2: "+ end);
            Log.i(TAG, "sso diffMilSecs1: "+ begin);
            Log.i(TAG, "sso diffMilSecs: "+ String.valueOf(between));
            
            // A gap of exactly 30000 ms still counts as inside the window; a negative gap, caused
            // by a clock set backwards, also returns false and leaves the stored time unchanged.
            if (between > 30 * 1000) { //30秒后
                // 已超过30秒，更新时间
                setSSOCurrentTime(String.valueOf(end));
                result = true;
            } else {
                // 30秒内
                result = false;
            }
        } catch (Exception exception) {
            Log.e(TAG, "parse  Date Exception", exception);
        }
        return result;
    }
    
    
    
    /**
     * 获取SSO的旧时间 OldCurrentTime.
     */
    @SuppressLint("UseValueOf")
    private long getSSOOldCurrentTime() {
        // Re-fetches the SharedPreferencesUtil instance before reading, so the read does not rely
        // on the field set at construction.
        initSharedPreferences();
        String ssoCurrentTime = sharedUtil.getString(
                "ssoCheckSP",
                "ssoCurrentTime", "0");

        // Non-numeric stored text makes the Long constructor throw NumberFormatException, which
        // reaches the catch in isSSOExpiring.
        return new Long(ssoCurrentTime).longValue();
    }

    /**
     * 设置CurrentTime.
     * 
     * @param ssoCurrentTime
     *            String
     */
    private void setSSOCurrentTime(String ssoCurrentTime) {
        initSharedPreferences();
        saveSSOCurrentTime(ssoCurrentTime);
    }
    
    /**
     * 保存sso CurrentTime.
     * 
     * @param ssoCurrentTime
     *            String
     */
    private void saveSSOCurrentTime(String ssoCurrentTime) {
        sharedUtil.addOrModify("ssoCheckSP",
                "ssoCurrentTime", ssoCurrentTime);
    }

    // 打印log文件到本地，调试使用
    public static void printLogToSDCard(String logStr) {
        // Prefixes the message with a timestamp and hands it to writeFileToDisk, which adds its
        // own, so each line carries the time twice.
        logStr = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")
                + " ============ " + logStr;
        writeFileToDisk(logStr);
    }

    // 打印log文件到本地，调试使用
    public static void writeFileToDisk(String logStr) {
        String strTime = DateUtil.formatDate(new Date(),
                "yyyy-MM-dd HH:mm:ss");
        try {
            // The file name starts with a dot and is placed directly under whatever getSDCardPath
            // returns.
            String path = getSDCardPath() + "/.ssoLog.ini";
            File fileDiskPath = new File(path);
            if (!fileDiskPath.exists()) {
                fileDiskPath.createNewFile();
                fileDiskPath = new File(path);
            }

            // Opened in append mode, so earlier lines are kept; try-with-resources closes the
            // writer even when the write fails.
            try (FileWriter wt = new FileWriter(fileDiskPath, true)) {
                wt.write(strTime + " ============ " + logStr + "\r\n");
            }

        } catch (Exception e) {
            // Every failure, such as missing storage permission, is only logged; the caller gets
            // no signal.
            Log.i("FileStoreManager", "writeFileError...");
            System.out.println(e.getMessage());
        }
    }

    public static String getSDCardPath() {
        String sdcardPath = "";
        // Returns an empty string unless external storage is mounted, so the caller must handle ""
        // itself.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdcardPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdcardPath;
    }
    
    /**
     *
     ************************   区域域名  ************************.
     */
    
    /**
     *
     * 描述：读取全局区域域名版本号. <br>
     * @param context
     *            上下文
     * @return 全局区域域名版本号
     */
    public static String readGlobalDomainVersionFromSP(Context context) {
        // An empty string means no version has been stored yet.
        String row = readDateFromSP(context,
                "SSODomain",
                "domainVersion", "");

        return row;
    }
    
    /**
     * 
     * 描述：保存区域全局域名
     * 
     * @param context
     *            上下文
     * @param json
     *            服务端返回的全局区域域名json
     * @return 是否保存成功
     */
    public static boolean saveGlobalDomainToSP(Context context, String json) {
        // A null or empty reply is rejected before any parsing.
        if (json == null || "".equals(json)) {
            return false;
        }
        SSOAccessHttpResponse response = JsonUtil.fromJson(json,
                SSOAccessHttpResponse.class);

        boolean saveStatus = false;
        // The previously stored version is read first, so an unchanged reply can be skipped.
        String domainVersion = readGlobalDomainVersionFromSP(context);
        // save domain version
        try {
            // A null response or body throws here. The catch below only logs, and the later steps
            // still run and fail in the same way.
            String serVersion = response.getBo().getVersion();
            // The early return happens only when the server version is non-empty and equal to the
            // stored one; in that case the returned status is false, so false can mean either
            // "unchanged" or "failed".
            if (!TextUtils.isEmpty(serVersion) && domainVersion.equals(serVersion)) {
                Log.i(TAG, "SSO domain version is the same...");
                return saveStatus;
            }

            // This status is overwritten by the domain-list save below, so the final return does
            // not reflect whether the version was written.
            saveStatus = saveDateToSP(context, "SSODomain",
                    "domainVersion", serVersion);
            Log.i(TAG, "SSO domain version is not the same...and has saved "
                    + saveStatus);
        } catch (Exception e) {
            Log.e(TAG, "SSO check global domain version error..." + e.getMessage());
        }

        // save domain hostname
        try {
            ArrayList<String> hostNameList = new ArrayList<String>();
            // Collects the getIp value of every entry in list order and stores the result as the
            // host list. An empty list stores nothing, because saveSelectedDomainIPList rejects
            // empty input.
            for (int i = 0; i < response.getBo().getList().size(); i++) {
                hostNameList.add(response.getBo().getList().get(i).getIp());
            }
            saveSelectedDomainIPList(context, hostNameList);
        } catch (Exception e) {
            Log.e(TAG, "SSO save global domain list error..." + e.getMessage());
        }

        // 把所有域名项缓存至sp
        try {
            // The whole entry list is stored as JSON, and readGlobalDomainFromSP parses it back
            // into GlobalAccess objects.
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "domainList",
                    JsonUtil.toJson(response.getBo().getList()));
        } catch (Exception e) {
            Log.e(TAG, " SSO save global domain items error has catch..."
                    + e.getMessage());
            saveStatus = false;
        }

        return saveStatus;
    }
    
    /**
     * 
     * 描述：读取区域全局域名
     * 
     * @param context
     *            上下文
     * @return GlobalAccess全局区域域名列表
     */
    @SuppressWarnings("serial")
    public static ArrayList<GlobalAccess> readGlobalDomainFromSP(
            Context context) {
        // Stays null when nothing is stored, so callers must check for null as well as for an
        // empty list.
        ArrayList<GlobalAccess> domainList = null;
        String row = null;
        try {
            row = readDateFromSP(context,
                    "SSODomain",
                    "domainList", "");
        } catch (Exception e) {
            Log.e(TAG, "SSO read global domain items error...");
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read global domain items SP is null... ");
        } else {
            // 转Json格式化
            domainList = JsonUtil.fromJson(row,
                    new TypeToken<ArrayList<GlobalAccess>>() {});
            Log.i(TAG, "SSO read global domain items from SP not null ");
        }

        return domainList;
    }
    
    /**
     * 
     * 描述：根据区域代码保存选中区域域名
     * 
     * @param context
     *            上下文
     * @param accessCode
     *            String区域代码
     * @return 是否保存成功
     */
    public static boolean saveSelectedDomainIPByAccessCode(Context context,
            String accessCode) {
        if (accessCode == null || "".equals(accessCode)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            ArrayList<GlobalAccess> domainList = readGlobalDomainFromSP(context);
            // Fallback host that is stored when no list is cached or no entry matches the code.
            String row = "mdm.vendor.example";
            // 遍历寻找到当前选中区域的访问域名
            if (domainList != null && domainList.size() != 0) {
                // The loop does not stop at the first hit, so when several entries share the same
                // domain code the last one's IP is saved.
                for (int i = 0; i < domainList.size(); i++) {
                    if (accessCode.equals(domainList.get(i).getDomain())) {
                        row = domainList.get(i).getIp();
                    }
                }
            }
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "selectedDomainIP", row);
        } catch (Exception e) {
            Log.e(TAG, "SSO save global domain IP by access error...");
            e.printStackTrace();
        }
        return saveStatus;
    }
    
    /**
     * 
     * 描述：保存选中区域域名
     * 
     * @param context
     *            上下文
     * @param value
     *            String区域域名
     * @return 是否保存成功
     */
    public static boolean saveSelectedDomainIP(Context context, String value) {

        if (value == null || "".equals(value)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "selectedDomainIP", value);
        } catch (Exception e) {
            Log.e(TAG, "SSO save global domain IP error..." + e.getMessage());
        }
        return saveStatus;
    }

    /**
     * 
     * 描述：读取选中区域域名
     * 
     * @param context
     *            上下文
     * @return String区域域名
     */
    public static String readSelectedDomainIP(Context context) {
        String row = null;
        try {
            // The default is a non-empty host, so null is returned only when an empty string was
            // explicitly stored or the read throws.
            row = readDateFromSP(context,
                    "SSODomain",
                    "selectedDomainIP",
                    "mdm.vendor.example");
        } catch (Exception e) {
            Log.e(TAG, "SSO read global domain IP error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read global domain IP SP is null... ");
        } else {
            return row;
        }
        return null;
    } 
    
    /**
     * 
     * 描述：保存备用域名列表
     * 
     * @param context
     *            上下文
     * @param value
     *            备用域名列表
     * @return 是否保存成功
     */
    public static boolean saveSelectedDomainIPList(Context context, ArrayList<String> value) {

        // A null or empty list is rejected and the previously stored list is kept.
        if (value == null || value.size() <= 0) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "selectedDomainIPList", JsonUtil.toJson(value));
        } catch (Exception e) {
            Log.e(TAG, "SSO save global domain IP List error..." + e.getMessage());
        }
        return saveStatus;
    }
    
    /**
     * 
     * 描述：读取备用域名列表
     * 
     * @param context
     *            上下文
     * @return 备用域名列表
     */
    public static ArrayList<String> readSelectedDomainIPList(Context context) {
        String row = null;
        try {
            // The default text is not quoted JSON; it is what gets parsed when nothing was stored.
            row = readDateFromSP(context,
                    "SSODomain",
                    "selectedDomainIPList",
                    "[mdm.vendor.example]");
        } catch (Exception e) {
            Log.e(TAG, "SSO read global domain IP List error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read global domain IP SP List is null... ");
        } else {
            // Deserialises the JSON written by saveSelectedDomainIPList back into a list of
            // strings.
            return JsonUtil.fromJson(row,
                    new TypeToken<ArrayList<String>>() {});
        }
        return null;
    }
    
    /**
     * 
     * 描 述: 保存语言参数. <br>
     * 
     * @param context
     *            上下文
     * @param lan
     *            语言参数
     * @return 是否保存成功
     */
    public static boolean saveLanguage(Context context, String lan) {
        if (lan == null || "".equals(lan)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "lan", lan);
        } catch (Exception e) {
            Log.e(TAG, "SSO save lan error..." + e.getMessage());
        }
        return saveStatus;
    }
    
    /**
     * 描 述: 读取语言参数. <br>
     * 
     * @param context
     *            上下文
     * @return 语言参数
     */
    public static String readLanguage(Context context) {
        String row = null;
        try {
            // Falls back to "zh" when no language has been stored.
            row = readDateFromSP(context, "SSODomain",
                    "lan", "zh");
        } catch (Exception e) {
            Log.e(TAG, "SSO read lan error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read lan is null... ");
        } else {
            return row;
        }
        return null;
    }
    
    /**
     * 描 述: 保存Https选择参数. <br>
     * 
     * @param context
     *            上下文
     * @param env
     *            env参数
     * @return 是否保存成功
     */
    public static boolean saveHttpsEnv(Context context, String env) {
        if (env == null || "".equals(env)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "ssoHttpsEnv", env);
        } catch (Exception e) {
            Log.e(TAG, "SSO save https env error..." + e.getMessage());
        }
        return saveStatus;
    }
    
    /**
     * 描 述: 读取Https选择 参数. <br>
     * 
     * @param context
     *            上下文
     * @return 是否为https
     */
    public static boolean readHttpsEnv(Context context) {
        String row = null;
        try {
            // Defaults to "http" when nothing is stored.
            row = readDateFromSP(context, "SSODomain",
                    "ssoHttpsEnv", "http");
        } catch (Exception e) {
            Log.e(TAG, "SSO read https env error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read https env is null... ");
        } else {
            // Only the exact text "http" means plain HTTP; any other non-empty value, such as
            // "https" or "HTTP", returns true.
            return !("http".equals(row));
        }
        return false;
    }
    
    /**
     * 描 述: 保存环境选择参数. <br>
     * 
     * @param context
     *            上下文
     * @param env
     *            env参数
     * @return 是否保存成功
     */
    public static boolean saveTestEnv(Context context, String env) {
        if (env == null || "".equals(env)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "ssoTestEnv", env);
        } catch (Exception e) {
            Log.e(TAG, "SSO save test env error..." + e.getMessage());
        }
        return saveStatus;
    }
    
    /**
     * 描 述: 读取环境选择 参数. <br>
     * 
     * @param context
     *            上下文
     * @return 是否为测试环境
     */
    public static boolean readTestEnv(Context context) {
        String row = null;
        try {
            // Defaults to "pro" when nothing is stored.
            row = readDateFromSP(context, "SSODomain",
                    "ssoTestEnv", "pro");
        } catch (Exception e) {
            Log.e(TAG, "SSO read test env error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read test env is null... ");
        } else {
            // Only the exact text "pro" counts as the production environment; any other non-empty
            // value reports a test environment.
            return !("pro".equals(row));
        }
        return false;
    }
    
    /* 自定义接口 */
    /**
     * 
     * 描 述: 保存userId参数. <br>
     * 
     * @param context
     *            上下文
     * @param userId
     *            用户id参数
     * @return 是否保存成功
     */
    public static boolean saveUserId(Context context, String userId) {
        if (userId == null || "".equals(userId)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "ssoUserID", userId);
        } catch (Exception e) {
            Log.e(TAG, "SSO save userid error..." + e.getMessage());
        }
        return saveStatus;
    }

    /**
     * 描 述: 读取 userId 参数. <br>
     * 
     * @param context
     *            上下文
     * @return userId参数
     */
    public static String readUserId(Context context) {
        String row = null;
        try {
            row = readDateFromSP(context, "SSODomain",
                    "ssoUserID", "");
        } catch (Exception e) {
            Log.e(TAG, "SSO read userid error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read userid is null... ");
        } else {
            return row;
        }
        return null;
    }
    
    
    
    /**
     * 
     * 描 述: 保存 token 参数. <br>
     * 
     * @param context
     *            上下文
     * @param token
     *            token参数
     * @return 是否保存成功
     */
    public static boolean saveToken(Context context, String token) {
        if (token == null || "".equals(token)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "ssoToken", token);
        } catch (Exception e) {
            Log.e(TAG, "SSO save token error..." + e.getMessage());
        }
        return saveStatus;
    }

    /**
     * 描 述: 获取 token 参数. <br>
     * 
     * @param context
     *            上下文
     * @return token参数
     */
    public static String readToken(Context context) {
        String row = null;
        try {
            row = readDateFromSP(context, "SSODomain",
                    "ssoToken", "");
        } catch (Exception e) {
            Log.e(TAG, "SSO read token error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read token is null... ");
        } else {
            return row;
        }
        return null;
    }
    
    /**
     * 
     * 描 述: 保存 AppId 参数. <br>
     * 
     * @param context
     *            上下文
     * @param appId
     *            appId参数
     * @return 是否保存成功
     */
    public static boolean saveAppId(Context context, String appId) {
        if (appId == null || "".equals(appId)) {
            return false;
        }
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "ssoAppID", appId);
        } catch (Exception e) {
            Log.e(TAG, "SSO save appid error" + e.getMessage());
        }
        return saveStatus;
    }

    /**
     * 描 述: 读取 AppId 参数. <br>
     * 
     * @param context
     *            上下文
     * @return appId参数
     */
    public static String readAppId(Context context) {
        String row = null;
        try {
            // Falls back to a fixed app id string when none has been saved.
            row = readDateFromSP(context, "SSODomain",
                    "ssoAppID", "YOUR_APP_ID");
        } catch (Exception e) {
            Log.e(TAG, "SSO read appid error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read appid is null... ");
        } else {
            return row;
        }
        return null;
    }
    
    /**
     * 
     * 描 述: 保存 网络链接检查时间. <br>
     * 
     * @param context
     *            上下文
     * @return 是否保存成功
     */
    public static boolean saveCheckNetTime(Context context) {
        // Takes no value; it always stores the current epoch milliseconds as a string.
        boolean saveStatus = false;

        try {
            saveStatus = saveDateToSP(context,
                    "SSODomain",
                    "ssoCheckNetTime",
                    String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            Log.e(TAG, "SSO save check net time error" + e.getMessage());
        }
        return saveStatus;
    }
    
    /**
     * 描 述: 获取 网络链接检查时间. <br>
     * 
     * @param context
     *            上下文
     * @return 网络链接检查时间
     */
    public static String readCheckNetTime(Context context) {
        String row = null;
        try {
            // Defaults to "0", so callers get "0" rather than null until saveCheckNetTime has run
            // once.
            row = readDateFromSP(context, "SSODomain",
                    "ssoCheckNetTime",
                    String.valueOf(0));
        } catch (Exception e) {
            Log.e(TAG, "SSO read check net time error...");
            e.printStackTrace();
        }
        if (row == null || "".equals(row)) {
            Log.e(TAG, "SSO read check net time is null... ");
        } else {
            return row;
        }
        return null;
    }

    /**
     * 
     * 描述:存储数据到sp <br>
     * 
     * @param context
     *            上下文
     * @param fileName
     *            String文件名
     * @param key
     *            String键
     * @param value
     *            String值
     * @return 成功true, 失败false
     */
    public static boolean saveDateToSP(Context context, String fileName,
            String key, String value) {
        // Every static save goes through here. It fetches the SharedPreferencesUtil instance on
        // each call and returns its success flag unchanged.
        return SharedPreferencesUtil.getInstance(context).addOrModify(fileName,
                key, value);
    }

    /**
     * 
     * 描述:从sp中读取字符串 <br>
     * 
     * @param context
     * @param fileName
     *            String文件名
     * @param key
     *            String键
     * @param defValue
     *            String默认值
     * @return String值
     */
    public static String readDateFromSP(Context context, String fileName,
            String key, String defValue) {
        // Every static read goes through here. The default value is returned when the key is
        // absent from the named file.
        return SharedPreferencesUtil.getInstance(context).getString(fileName,
                key, defValue);
    }

    
}

/*
 * Static helpers for the sign module, covering three things. First, resolving the app's locale
 * from the stored language setting. Second, checks against the stored sign data: version match,
 * accepted flag and presence. Third, turning a request string into a verify code with MD5.
 * `getLanguageLocale` both returns a `Locale` and sets the static `isLoaclLanIsZh` flag. So
 * `setConfiguration` or `attachBaseContext` has to run before code such as the sign activity reads
 * that flag to choose Chinese or English text.
 */
package cn.com.talletia.android.sign.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.sign.manager.SignDataSpManager;

import java.util.Locale;
import cn.com.talletia.android.sign.config.SignCofig;

public class SignUtil {

    private static final String TAG = SignUtil.class.getSimpleName();

    //语言设置，0：自动识别，1：中文，2：英文
    public static final String LANGUAGE_AUTO = "0";
    public static final String LANGUAGE_CHINESE = "1";
    public static final String LANGUAGE_ENGLISH = "2";

    //本地语言是否中文
    private static boolean isLoaclLanIsZh = true;

    /**
     * The flag starts as true and changes only through this setter, which `getLanguageLocale`
     * calls on every branch.
     */
    public static void setLoaclLanIsZh(boolean isZh){
        isLoaclLanIsZh = isZh;
    }

    public static boolean isLoaclLanIsZh(){
        return isLoaclLanIsZh;
    }

    /**
     * 判断本地协议版本是否与最新协议版本相同
     * @param latestVersion
     * @return
     */
    public static boolean isHasSameVersion(final Context context, final String latestVersion){
        // Returns false when either version is null or empty, and true only on an exact string
        // match. For example, stored "1.0" and latest "1.0" give true, while "1.0" and "1.0.0"
        // give false.
        boolean isSame = false;
        if(latestVersion == null || "".equals(latestVersion)){
            Log.i(TAG, "isHasNewVersion latestVersion is null...");
            return isSame;
        }
        String localVersion = SignDataSpManager.getInstance().getTreatyVersion(context);
        if(localVersion == null || "".equals(localVersion)){
            Log.i(TAG, "isHasNewVersion localVersion is null...");
            return isSame;
        }
        if(localVersion.equals(latestVersion)){
            Log.i(TAG, "isHasNewVersion Version is the same...");
            isSame = true;
        }
        return isSame;
    }

    /**
     * 判断用户是否已经签属过
     * @return
     */
    public static boolean isHasSign(Context context){
        // Signed means the stored sign flag equals `SIGN_ACCEPT_FLAG`; a stored reject value
        // counts as not signed.
        return SignCofig.SIGN_ACCEPT_FLAG == SignDataSpManager.getInstance().getTreatyIsSign(context);
    }

    /**
     * 判断sp签名信息是否存在
     * @return
     */
    public static boolean isSignInfoExist(Context context){
        // Only checks that stored sign data could be read; its fields are not inspected.
        return null != SignDataSpManager.getInstance().readSignDataFromSp(context);
    }

    public static String getAppPackageName(Context context){
        // Normalises every failure, whether a null name, an empty name or an exception, to "", so
        // callers never receive null.
        String packName = "";
        try{
            packName = context.getPackageName();
            if(null == packName || 0 >= packName.length()){
                packName = "";
            }
        }catch(Exception e){
            packName = "";
        }
        return packName;
    }

    /**
     * `SignService` builds the source by concatenating request fields, so the field order there
     * decides the resulting code.
     */
    public static String verfiyCode(String sourceCode){
        return MD5.getMD5Code(sourceCode);
    }

    /**
     * 判断本地语言是否是中文
     * @param activity
     * @return
     */
    public static boolean isZhLan(Context activity){
        // Reads the language of the given context's current configuration, not the stored language
        // setting. Any language code ending in "zh" counts as Chinese.
        String lanType = activity.getResources().getConfiguration().locale.getLanguage();
        if (lanType.endsWith("zh")) {
            return true;
        }
        return false;
    }


    /**
     * The method for setting different language
     */
    @SuppressWarnings("deprecation")
    public static void setConfiguration(Context context) {
        // Resolving the locale also updates `isLoaclLanIsZh` as a side effect.
        Locale newLocale = getLanguageLocale(context);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // `setLocale` exists from API 17; older releases assign the public `locale` field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(newLocale);
        }else{
            conf.locale = newLocale;
        }

        // Applies the change to this context's `Resources` in place; no new context is created on
        // this path.
        res.updateConfiguration(conf, dm);
    }

    private static Locale getLanguageLocale(Context context) {
        Locale newLocale = Locale.ENGLISH;
        // The stored type is switched on as a `String`. A null value would throw
        // `NullPointerException` at the switch.
        String type = SignDataSpManager.getInstance().getLanguageType(context);
        switch (type) {
            case LANGUAGE_CHINESE:
                newLocale = Locale.SIMPLIFIED_CHINESE;
                setLoaclLanIsZh(true);
                break;
            case LANGUAGE_ENGLISH:
                newLocale = Locale.ENGLISH;
                setLoaclLanIsZh(false);
                break;
            // Automatic mode follows the system locale from `getSysLocale`, not this app's
            // resources, so an earlier override here does not feed back into the choice.
            case LANGUAGE_AUTO:
                if ("zh".equals(getSysLocale().getLanguage())) {
                    newLocale = Locale.SIMPLIFIED_CHINESE;
                    setLoaclLanIsZh(true);
                } else {
                    newLocale = Locale.ENGLISH;
                    setLoaclLanIsZh(false);
                }
                break;
            // Any unrecognised stored value falls back to English and marks the language as not
            // Chinese.
            default:
                newLocale = Locale.ENGLISH;
                setLoaclLanIsZh(false);
        }
        return newLocale;
    }


    private static Locale getSysLocale() {
        // From API 24 the system holds a locale list, and its first entry is the primary locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }

    @SuppressWarnings("deprecation")
    public static Context attachBaseContext(Context context) {
        // Below API 24 the existing context is mutated and returned. From API 24 a new
        // configuration context is returned, which the caller must use in place of the original.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            setConfiguration(context);
            return context;
        } else {
            return createConfigurationResources(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context) {
        // Sets the resolved locale on the configuration object taken from the context's resources,
        // then derives a new context from it.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(getLanguageLocale(context));
        return context.createConfigurationContext(configuration);
    }

}

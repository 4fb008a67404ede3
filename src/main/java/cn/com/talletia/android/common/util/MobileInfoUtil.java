/*
 * Reads the installed app's version name, the device model and the OS release from the platform.
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.os.Build;

/**
 * 手机信息工具。
 */
public final class MobileInfoUtil {

    private MobileInfoUtil() {
    }

    /** 当前应用版本名，未知时为 "" */
    public static String getAppCurrentVersion(Context context) {
        // Any failure, including a missing package, and a null versionName both give "", so
        // callers never receive null.
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备型号 */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** 系统版本 */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}

/*
 * Finds the name of the current process, trying up to three sources in order and returning the
 * first that answers.
 */
package cn.com.talletia.android.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 应用信息工具。
 */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    /** 当前进程名 */
    public static String getAppProcessName(Context context) {
        // On API 28 and above Application.getProcessName answers directly, and an empty result
        // falls through to the older lookups.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (StringUtil.isNotEmpty(name)) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                // Matches this process by pid among the running processes, and the list may be
                // null or may not contain this pid.
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Last resort is the manifest's application process name, which names the default process
        // and can differ from the current one in a secondary process.
        return context.getApplicationInfo().processName;
    }
}

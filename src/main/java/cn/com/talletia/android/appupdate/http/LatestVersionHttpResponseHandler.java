/*
 * Receives the latest-version reply and compares the server's version name with the installed one
 * set by the caller. It then routes to a new-version or an up-to-date hook, both of which
 * subclasses can override. The new-version hook shows a dialog that cannot be dismissed without a
 * button; its update button opens the download address, and a cancel button is added only for
 * optional updates. Error replies appear in a simple dialog titled with the app id. Both dialogs
 * need a live Activity from getDialogActivity, or nothing is shown.
 */
package cn.com.talletia.android.appupdate.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;

/**
 * 最新版本查询回调：比较服务器版本与已安装版本，有新版本时（允许对话框且上下文为 Activity）提示更新
 *
 * @param <T> 最新版本响应
 */
public class LatestVersionHttpResponseHandler<T extends LatestVersionHttpResponse> extends BaseAsyncHttpResponseHandler<T> {

    private static final String TAG = "LatestVersionHttpResponseHandler";

    private String appId;
    private String currentVersion;
    private boolean isEngEnv;

    public LatestVersionHttpResponseHandler(boolean showDialog) {
        super(showDialog);
    }

    @Override
    public void onSuccessTrans(T httpResponse) {
        // The base handling runs before the comparison, and a missing bo gives a null latest
        // version, which compareVersion ranks below anything, so it is treated as no new version.
        super.onSuccessTrans(httpResponse);
        String latestVersion = httpResponse.getBo() == null ? null : httpResponse.getBo().getVersionName();
        Log.i(TAG, "latest version = " + latestVersion + ", current version = " + currentVersion);
        // Only a strictly greater server version prompts, and equal versions such as "2.0" and "2"
        // compare as 0 and go to onNotHasNewVersion.
        if (compareVersion(latestVersion, currentVersion) > 0) {
            onHasNewVersion(httpResponse);
        } else {
            onNotHasNewVersion(httpResponse);
        }
    }

    /**
     * 有新版本：弹框提示更新，更新打开下载地址；非强制更新时可取消
     */
    protected void onHasNewVersion(final T httpResponse) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Non-null when reached from onSuccessTrans, because compareVersion returns -1 for a null
        // or blank version name and so never sends that case here.
        final LatestVersionHttpResponse.LatestVersion latest = httpResponse.getBo();
        // setCancelable(false) blocks the back key and outside taps, so for a forced update the
        // update button is the only way to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle((isEngEnv ? "New version " : "发现新版本 ") + latest.getVersionName())
                .setMessage(latest.getDescription())
                .setCancelable(false)
                .setPositiveButton(isEngEnv ? "Update" : "更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownloadUrl(activity, latest.getDownloadUrl());
                    }
                });
        if (!latest.isForceUpdate()) {
            builder.setNegativeButton(isEngEnv ? "Cancel" : "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancelNewOptionVersion(httpResponse);
                }
            });
        }
        builder.show();
    }

    /**
     * 已是最新版本
     */
    protected void onNotHasNewVersion(T httpResponse) {
        Log.i(TAG, "onNotHasNewVersion");
    }

    /**
     * 用户取消了非强制更新
     */
    protected void onCancelNewOptionVersion(T httpResponse) {
        Log.i(TAG, "onCancelNewOptionVersion");
    }

    /**
     * 请求出错时以本应用的错误框提示
     */
    @Override
    public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
        // httpCode and errorCode are not shown, the title is the app id, and the button text
        // follows the language flag.
        onPopUpErrorDialog(appId, errorMsg, isEngEnv ? "OK" : "确定");
    }

    /**
     * 显示错误提示框
     *
     * @param appId 应用ID
     * @param httpResponseMessage 错误信息
     * @param okText 确认按钮文字
     */
    @Override
    public void onPopUpErrorDialog(String appId, String httpResponseMessage, String okText) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(appId)
                .setMessage(httpResponseMessage)
                .setPositiveButton(okText, null)
                .show();
    }

    /**
     * 允许对话框且请求的上下文为未结束的 Activity 时返回它，否则 null
     */
    private Activity getActivity() {
        Activity activity = getDialogActivity();
        // A finishing Activity is skipped so that no dialog is attached to a window that is being
        // torn down.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    private void openDownloadUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the view intent start from any context, although the caller here
            // passes the Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no installed app able to open the address or a null address, is
            // only logged.
            Log.e(TAG, "open download url error", e);
        }
    }

    /**
     * 比较点分数字版本号，如 1.10.0 > 1.9.3；缺少的段按 0 计
     */
    static int compareVersion(String v1, String v2) {
        // A null or blank server version is always reported as older, even against a null
        // installed version.
        if (v1 == null || v1.trim().isEmpty()) {
            return -1;
        }
        String[] a = v1.trim().split("\\.");
        // A null installed version splits into no segments, so every segment counts as 0, and ""
        // splits into one empty segment, which is also 0.
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        // Worked example: "1.10.0" against "1.9.3" compares 1 with 1, then 10 with 9, and returns
        // 1 without looking further, while "1.2" against "1.2.0" pads the shorter side with 0 and
        // returns 0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        // Reads only the leading digits, so "3-beta" gives 3 and "rc1" gives 0, and the 18-digit
        // cap keeps Long.parseLong inside the long range, so longer runs are cut rather than
        // overflowing.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setEngEnv(boolean isEngEnv) {
        this.isEngEnv = isEngEnv;
    }
}

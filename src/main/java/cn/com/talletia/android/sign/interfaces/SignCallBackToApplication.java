package cn.com.talletia.android.sign.interfaces;

/**
 * 回调给应用：成功时为 CallBackEntity 的 JSON，失败时为说明文字
 */
public interface SignCallBackToApplication {

    void onSuccess(String result);

    void onFailed(String message);
}

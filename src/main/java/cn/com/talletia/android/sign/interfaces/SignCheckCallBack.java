/*
 * Reports the outcome of a sign check as either a success carrying text or a failure with no
 * details.
 */
package cn.com.talletia.android.sign.interfaces;

/**
 * 签署检查回调（SignCheckManager）
 */
public interface SignCheckCallBack {

    /**
     * @param result 提交的签署结果（文本形式）；查询已签署时为 ""
     */
    void onSignSuccess(String result);

    void onSignFail();
}

package cn.com.talletia.android.sign.interfaces;

/**
 * 签约结果回调（SignManager）
 */
public interface SignCallBack {

    /**
     * @param code 提交的签约结果，1：同意，0：拒绝；查询时为 isSign
     */
    void onSignSuccess(int code);

    void onSignFail();
}

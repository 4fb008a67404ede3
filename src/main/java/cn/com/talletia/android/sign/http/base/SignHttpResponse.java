package cn.com.talletia.android.sign.http.base;

import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.sign.entity.SignBo;
import cn.com.talletia.android.sign.entity.SignCode;

/**
 * @description: 协议响应基类
 */
public class SignHttpResponse extends BaseHttpResponse {
    private static final long serialVersionUID = -2254433144449881901L;

    /**
     * 返回的结果
     */
    private SignCode code;

    /**
     * 返回的实体信息体
     */
    private SignBo bo;

    /**
     * 获取 – 返回的结果
     *
     * @return the 返回的结果
     */
    public SignCode getCode() {
        return code;
    }

    /**
     * 设置 – 返回的结果
     *
     * @param code 返回的结果
     */
    public void setCode(SignCode code) {
        this.code = code;
    }

    /**
     * 获取 – 返回的实体信息体
     *
     * @return the 返回的实体信息体
     */
    public SignBo getBo() {
        return bo;
    }

    /**
     * 设置 – 返回的实体信息体
     *
     * @param bo 返回的实体信息体
     */
    public void setBo(SignBo bo) {
        this.bo = bo;
    }

    /**
     * 重写获取结果的返回码
     */
    @Override
    public String getResultCode() {
        return code.getCode();
    }

    /**
     * 重写获取结果的返回说明
     */
    @Override
    public String getResultDesc() {
        return code.getMsg();
    }

    /**
     * 重写返回响应结果是否成功
     */
    @Override
    public boolean getSuccessful() {
        // A failure already recorded in mSuccessful wins, and the server result code is checked
        // only when it is true.
        if (!mSuccessful) {
            return mSuccessful;
        }
        // Success requires the result code to be exactly "0000". The literal comes first, so a
        // null code string gives false rather than an exception.
        return "0000".equals(getResultCode());
    }
}

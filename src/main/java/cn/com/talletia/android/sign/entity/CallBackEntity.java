/*
 * Result sent back to the calling app as JSON with a numeric code and a message; it has setters
 * only, so it is filled in and then serialized.
 */
package cn.com.talletia.android.sign.entity;

/**
 * @description: 回调给应用的结果，以 JSON 形式传出 {"code":…,"message":…}
 */
public class CallBackEntity {

    /**
     * 结果码，见 SignCofig：SIGNSUCCESS、SIGNFAILED、REVOKEDSIGN、HASSIGNED
     */
    private int code;

    /**
     * 结果说明
     */
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

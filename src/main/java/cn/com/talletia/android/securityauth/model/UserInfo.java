/*
 * Parcelable user record stored in the authentication data, holding ID, Chinese and English names,
 * department and phone. writeToParcel and the Parcel constructor must handle the five strings in
 * exactly the same order, and CREATOR is what Android uses to rebuild an instance.
 */
package cn.com.talletia.android.securityauth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息（保存在认证数据中）
 */
public class UserInfo implements Parcelable {

    /**
     * 用户ID
     */
    private String UID;
    /**
     * 中文名
     */
    private String CNM;
    /**
     * 英文名
     */
    private String ENM;
    /**
     * 部门名
     */
    private String DPNM;
    /**
     * 手机号
     */
    private String PNM;

    public UserInfo() {
        super();
    }

    /**
     * Each readString consumes the next value that was written, so a new field must be added at
     * the same position here and in writeToParcel.
     */
    public UserInfo(Parcel in) {
        // Read in the order writeToParcel writes.
        this.UID = in.readString();
        this.CNM = in.readString();
        this.ENM = in.readString();
        this.DPNM = in.readString();
        this.PNM = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(UID);
        out.writeString(CNM);
        out.writeString(ENM);
        out.writeString(DPNM);
        out.writeString(PNM);
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }

        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setCNM(String CNM) {
        this.CNM = CNM;
    }

    public void setENM(String ENM) {
        this.ENM = ENM;
    }

    public void setDPNM(String DPNM) {
        this.DPNM = DPNM;
    }

    public void setPNM(String PNM) {
        this.PNM = PNM;
    }
}

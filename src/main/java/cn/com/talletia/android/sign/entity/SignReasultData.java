/*
 * Carries one signing-status result between Android components through a Parcel. Twelve fields,
 * eight strings and four ints, are written by writeToParcel and read back by the Parcel
 * constructor, which CREATOR calls. Both walk the fields in one fixed order, and that order, not
 * the field names, is what pairs each value with its field. The no-arg constructor leaves every
 * field at its default, with isSign starting at -1.
 */
package cn.com.talletia.android.sign.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 签约结果
 */
public class SignReasultData implements Parcelable {
    /****
     * 用户ID
     * */
    private String userId;

    /****
     * 是否签约1：签约过 0 未签约
     * */
    private int isSign = -1;

    /**
     * 协议版本
     */
    private String treatyVersion;

    /***
     * 中文协议内容
     * */
    private String treatyContentCn;

    /***
     * 英文协议
     * */
    private String treatyContentEn;
    /***
     * area
     * */
    private String fromArea;
    /****
     * 是否完成必要签约 1：true 0:false
     * */
    private int isFinishApp;

    private String appId;

    private int treatyFrom;

    private String scenes;
    private String languageType;

    private int signStatusCode;
    /**
     *  签名状态
     */
    public int getSignStatusCode() {
        return signStatusCode;
    }

    public void setSignStatusCode(int signStatusCode) {
        this.signStatusCode = signStatusCode;
    }

    /**
     * 签约语言类型
     * */
    public String getLanguageType() {
        return languageType;
    }
    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    /**签约场景*/
    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    /**签约来源*/
    public int getTreatyFrom() {
        return treatyFrom;
    }

    public void setTreatyFrom(int treatyFrom) {
        this.treatyFrom = treatyFrom;
    }


    /**
     * 签约信息
     * */
    public SignReasultData(){
    }
    /**
     * Reads in write order: userId, isSign, isFinishApp, then the string fields through
     * languageType, then treatyFrom and signStatusCode. isFinishApp comes third here, before
     * treatyVersion, which differs from its declared position. A new field therefore has to go at
     * the same index here and in writeToParcel; a mismatch shifts every later read onto the wrong
     * value or type.
     */
    public SignReasultData(Parcel in) {
        userId = in.readString();
        isSign = in.readInt();
        isFinishApp = in.readInt();
        treatyVersion = in.readString();
        treatyContentCn = in.readString();
        treatyContentEn = in.readString();
        fromArea = in.readString();
        appId = in.readString();
        scenes = in.readString();
        languageType = in.readString();
        treatyFrom = in.readInt();
        signStatusCode = in.readInt();
    }

    /**
     * This write order is the contract with the Parcel constructor. The flags argument is not
     * used, since every field is a string or an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(isSign);
        dest.writeInt(isFinishApp);
        dest.writeString(treatyVersion);
        dest.writeString(treatyContentCn);
        dest.writeString(treatyContentEn);
        dest.writeString(fromArea);
        dest.writeString(appId);
        dest.writeString(scenes);
        dest.writeString(languageType);
        dest.writeInt(treatyFrom);
        dest.writeInt(signStatusCode);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this creator by the field name CREATOR when unparceling. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<SignReasultData> CREATOR = new Creator<SignReasultData>() {
        @Override
        public SignReasultData[] newArray(int size) {
            return new SignReasultData[size];
        }

        @Override
        public SignReasultData createFromParcel(Parcel in) {
            return new SignReasultData(in);
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsSign() {
        return isSign;
    }

    /**
     * There is no range check, so any value, including the initial -1 and anything besides 1 and
     * 0, is stored and parceled as given.
     */
    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }


    public String getTreatyVersion() {
        return treatyVersion;
    }

    public void setTreatyVersion(String treatyVersion) {
        this.treatyVersion = treatyVersion;
    }

    public String getTreatyContentCn() {
        return treatyContentCn;
    }

    public void setTreatyContentCn(String treatyContentCn) {
        this.treatyContentCn = treatyContentCn;
    }

    public String getTreatyContentEn() {
        return treatyContentEn;
    }

    public void setTreatyContentEn(String treatyContentEn) {
        this.treatyContentEn = treatyContentEn;
    }

    public String getFromArea() {
        return fromArea;
    }

    public void setFromArea(String fromArea) {
        this.fromArea = fromArea;
    }

    public int getIsFinishApp() {
        return isFinishApp;
    }

    public void setIsFinishApp(int isFinishApp) {
        this.isFinishApp = isFinishApp;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

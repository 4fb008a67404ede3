/*
 * Holds one signing-history record as plain string fields plus a latest flag, each with a getter
 * and setter that store values without checks. Only isSigned derives anything, and it decides
 * whether a record counts as signed from createDate alone. The class is Serializable with no
 * declared serialVersionUID, so Java computes one from the class shape, and changing fields or
 * members changes that value.
 */
package cn.com.talletia.android.sign.entity;

import cn.com.talletia.android.common.util.StringUtil;

import java.io.Serializable;

/**
 * @description: 签约历史实体类
 */
public class SignHistoryEntity implements Serializable {

    private String treatyVersion;
    /***
     * 签约业务ID
     * */
    private String id;

    /***
     * 签约来源
     * */
    private String treatyFrom;

    /***
     * 签约名称
     * */
    private String treatyNameCn;

    private String treatyNameEn;

    /***
     * 签约版本
     * */
    private String businessTreatyVersion;

    /***
     * 协议内容
     * */
    private String treatyContent;

    /***
     *  签约时间
     * */
    private String createDate;

    /***
     * 有效时间
     * */
    private String publicDate;

    private String systemName;

    private String customVersion;

    /**
     * Defaults to false. Under JavaBeans naming, the accessors isLastest and setLastest expose a
     * property called lastest, not isLastest.
     */
    private boolean isLastest;

    public String getTreatyVersion() {
        return treatyVersion;
    }

    public void setTreatyVersion(String treatyVersion) {
        this.treatyVersion = treatyVersion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTreatyFrom() {
        return treatyFrom;
    }

    public void setTreatyFrom(String treatyFrom) {
        this.treatyFrom = treatyFrom;
    }

    public String getTreatyNameCn() {
        return treatyNameCn;
    }

    public void setTreatyNameCn(String treatyNameCn) {
        this.treatyNameCn = treatyNameCn;
    }

    public String getTreatyNameEn() {
        return treatyNameEn;
    }

    public void setTreatyNameEn(String treatyNameEn) {
        this.treatyNameEn = treatyNameEn;
    }

    public String getBusinessTreatyVersion() {
        return businessTreatyVersion;
    }

    public void setBusinessTreatyVersion(String businessTreatyVersion) {
        this.businessTreatyVersion = businessTreatyVersion;
    }

    public String getTreatyContent() {
        return treatyContent;
    }

    public void setTreatyContent(String treatyContent) {
        this.treatyContent = treatyContent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPublicDate() {
        return publicDate;
    }

    public void setPublicDate(String publicDate) {
        this.publicDate = publicDate;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getCustomVersion() {
        return customVersion;
    }

    public void setCustomVersion(String customVersion) {
        this.customVersion = customVersion;
    }

    public boolean isLastest() {
        return isLastest;
    }

    public void setLastest(boolean lastest) {
        isLastest = lastest;
    }

    /**
     * Returns true exactly when createDate passes StringUtil.isNotEmpty; no other field is
     * consulted. For example, a record with id and treatyContent set but a null createDate reports
     * false, while any createDate the util counts as non-empty reports true even if publicDate is
     * empty.
     */
    public boolean isSigned(){
        if (StringUtil.isNotEmpty(createDate)) {
            return true;
        }else {
            return false;
        }
    }
}

/*
 * Serializable payload carried in an Intent when switching between this app and the login app. It
 * names the action, the calling and target packages and the method to invoke.
 */
package cn.com.talletia.android.securityauth.model;

import java.io.Serializable;

/**
 * 应用间切换（本应用与MOA之间）传递的数据，放在Intent的appToAppData中
 */
public class SSOAppToAppData implements Serializable {

    /**
     * A fixed serial version keeps an instance readable when it is deserialized out of an Intent
     * on the other side.
     */
    private static final long serialVersionUID = 2868146750393147021L;

    /**
     * 动作
     */
    private String action;
    /**
     * 调用者包名
     */
    private String srcPackageName;
    /**
     * 目标包名
     */
    private String targetPackageName;
    /**
     * 调用的方法
     */
    private String methodString;

    /**
     * action and methodString have no getters here; their values leave the object only through
     * serialization.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getSrcPackageName() {
        return srcPackageName;
    }

    public void setSrcPackageName(String srcPackageName) {
        this.srcPackageName = srcPackageName;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    public void setTargetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
    }

    public void setMethodString(String methodString) {
        this.methodString = methodString;
    }
}

/*
 * Models the latest-version reply as a nested result code with its message plus a nested record
 * holding the newest version's name, download address, force flag and description. The result
 * accessors fall back to null when the code object is absent. getSuccessful needs both the
 * inherited success flag and a code of "0000".
 */
package cn.com.talletia.android.appupdate.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * 最新版本查询响应：code 为 "0000" 时成功，bo 为最新版本信息
 */
public class LatestVersionHttpResponse extends BaseHttpResponse {

    private static final long serialVersionUID = 5034871524336215127L;

    /**
     * 返回的结果
     */
    private ResultCode code;

    /**
     * 最新版本信息
     */
    private LatestVersion bo;

    public LatestVersion getBo() {
        return bo;
    }

    @Override
    public String getResultCode() {
        return code == null ? null : code.getCode();
    }

    @Override
    public String getResultDesc() {
        return code == null ? null : code.getMsg();
    }

    @Override
    public boolean getSuccessful() {
        // The inherited flag is checked first, so a failed transport never counts as success even
        // with a matching code, and a missing code object yields null, which never equals "0000".
        if (!mSuccessful) {
            return mSuccessful;
        }
        return "0000".equals(getResultCode());
    }

    /**
     * 返回码与说明
     */
    public static class ResultCode implements java.io.Serializable {

        private static final long serialVersionUID = -1196355734823620741L;

        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * 最新版本：版本名、下载地址、是否强制更新、更新说明
     */
    public static class LatestVersion implements java.io.Serializable {

        private static final long serialVersionUID = 2466517720683604518L;

        private String versionName;
        private String downloadUrl;
        /**
         * A primitive, so it reads false when no value is set, and the update dialog then offers a
         * cancel button.
         */
        private boolean forceUpdate;
        private String description;

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public String getDescription() {
            return description;
        }
    }
}

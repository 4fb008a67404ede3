/*
 * Response to the domain list request: success comes from the inherited code check, and the
 * payload sits in the nested bo block.
 */
package cn.com.talletia.android.securityauth.http.response;

import cn.com.talletia.android.securityauth.http.base.SSOHttpResponse;
import cn.com.talletia.android.securityauth.model.GlobalAccess;

import java.io.Serializable;
import java.util.List;

/**
 * 全局区域域名列表响应
 */
public class SSOAccessHttpResponse extends SSOHttpResponse {

    private static final long serialVersionUID = -2293178809731464019L;

    /**
     * Null when the body has no bo object, so check it before reading the version or the list.
     */
    private Bo bo;

    public Bo getBo() {
        return bo;
    }

    /**
     * 域名列表及版本
     */
    public static class Bo implements Serializable {

        private static final long serialVersionUID = 6618027445302983017L;

        /**
         * 域名列表版本号
         */
        private String version;
        /**
         * 域名列表
         */
        private List<GlobalAccess> list;

        public String getVersion() {
            return version;
        }

        public List<GlobalAccess> getList() {
            return list;
        }
    }
}

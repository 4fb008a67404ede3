/*
 * Response to token verification; SSOAuthCheckManager compares the user in bo with the locally
 * saved user.
 */
package cn.com.talletia.android.securityauth.http.response;

import cn.com.talletia.android.securityauth.http.base.SSOHttpResponse;
import cn.com.talletia.android.securityauth.model.EmployeeInfo;

import java.io.Serializable;

/**
 * token验证（token/client）响应
 */
public class SSOTokenHttpResponse extends SSOHttpResponse {

    private static final long serialVersionUID = 4412908826315700931L;

    /**
     * May be null, as may its user; the check manager guards both before reading the id.
     */
    private Bo bo;

    public Bo getBo() {
        return bo;
    }

    /**
     * 验证结果
     */
    public static class Bo implements Serializable {

        private static final long serialVersionUID = 8123304415906257713L;

        /**
         * token所属用户
         */
        private EmployeeInfo user;

        public EmployeeInfo getUser() {
            return user;
        }
    }
}

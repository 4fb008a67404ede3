/*
 * Login and renewal responses share this shape: the inherited result code plus a bo block with
 * token, renewal key, lifetime and user.
 */
package cn.com.talletia.android.securityauth.http.response;

import cn.com.talletia.android.securityauth.http.base.SSOHttpResponse;
import cn.com.talletia.android.securityauth.model.EmployeeInfo;

import java.io.Serializable;

/**
 * SSO登录（login/basic）及续期（login/etoken）响应
 */
public class SSOLoginHttpResponse extends SSOHttpResponse {

    private static final long serialVersionUID = 3391826634527016427L;

    /**
     * May be null when the body has no bo object.
     */
    private Bo bo;

    public Bo getBo() {
        return bo;
    }

    /**
     * 登录结果
     */
    public static class Bo implements Serializable {

        private static final long serialVersionUID = -1858296532717950423L;

        /**
         * 令牌
         */
        private String token;
        /**
         * 续期使用的密钥
         */
        private String secret_key;
        /**
         * 有效期（秒）
         */
        private String ttl;
        /**
         * 用户信息
         */
        private EmployeeInfo user;

        public String getToken() {
            return token;
        }

        public String getSecret_key() {
            return secret_key;
        }

        /**
         * The lifetime is kept as text and may be null; callers convert it to a number themselves.
         */
        public String getTtl() {
            return ttl;
        }

        public EmployeeInfo getUser() {
            return user;
        }
    }
}

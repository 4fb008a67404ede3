/*
 * Response type for the system agreement detail query; it adds nothing to SignHttpResponse except
 * its own serial version.
 */
package cn.com.talletia.android.sign.http.response;

import cn.com.talletia.android.sign.http.base.SignHttpResponse;

/**
 * 类说明:系统协议信息查询返回
 *
 */
public class SignQueryDetailResponse extends SignHttpResponse {

	private static final long serialVersionUID = -7771409652385523026L;
}

/*
 * Token request that targets the token/client method of the SSO service. It carries the token set
 * by the caller and a ret_user_info flag fixed at 1. Its URL comes from the full token URL in
 * SSOAuthConfig when that is set, and is otherwise built by the superclass from the path and
 * method set here.
 */
package cn.com.talletia.android.securityauth.http.request;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.base.SSOHttpRequest;

public class SSOTokenHttpRequest extends SSOHttpRequest {
	private static final long serialVersionUID = -2057328379322236199L;
	private static final String TAG = "SSOTokenHttpRequest";

	/**
	 * token
	 */
	private String token;
	/**
	 * 是否返回用户信息，默认 1
	 */
	private Integer ret_user_info=1;

	public SSOTokenHttpRequest(){
		super();
		this.webServicePath = "emp/zte-itp-emp-sso";
		this.webServiceMethod = "token/client";
	}

	public SSOTokenHttpRequest(boolean httpsFlag, String ip, String port){
		super(httpsFlag, ip, port);
		this.webServicePath = "emp/zte-itp-emp-sso";
		this.webServiceMethod = "token/client";
	}
	/**
	 * use full url if configured, otherwise generate it
	 */
	@Override
	public String genRequestUrl(){
		// This reads the token-specific full URL, not the login one used by the login request.
		String fullUrl = SSOAuthConfig.getApiServerFullURLToken();
		if(StringUtil.isNotEmpty(fullUrl)){
			Log.i(TAG, "Use Full Url");
			return fullUrl;
		}else{
			Log.i(TAG, "Use genRequest Url");
			return super.genRequestUrl();
		}
	}

	public Integer getRet_user_info() {
		return ret_user_info;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

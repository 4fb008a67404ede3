/*
 * Login request that targets the login/basic method of the SSO service and carries an etoken. Its
 * URL comes from a full login URL in SSOAuthConfig when one is set, and is otherwise built by the
 * superclass.
 */
package cn.com.talletia.android.securityauth.http.request;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.base.SSOHttpRequest;

public class SSOLoginHttpRequest extends SSOHttpRequest {
	private static final long serialVersionUID = 689852894183295107L;
	private static final String TAG = "SSOLoginHttpRequest";
	// 通讯密钥
	private String etoken;

	public SSOLoginHttpRequest(){
		super();
		// Both constructors set the same path and method, which the superclass uses when it builds
		// the URL.
		this.webServicePath = "emp/zte-itp-emp-sso";
		this.webServiceMethod = "login/basic";
	}


	public SSOLoginHttpRequest(boolean httpsFlag, String ip, String port){
		super(httpsFlag, ip, port);
		this.webServicePath = "emp/zte-itp-emp-sso";
		this.webServiceMethod = "login/basic";
	}

	/**
	 * use full url if configured, otherwise generate it
	 */
	@Override
	public String genRequestUrl(){
		String fullUrl = SSOAuthConfig.getApiServerFullURLLogin();
		// A null or empty configured URL falls back to the generated one.
		if(StringUtil.isNotEmpty(fullUrl)){
			Log.i(TAG, "Use Full Url");
			return fullUrl;
		}else{
			Log.i(TAG, "Use genRequestUrl");
			return super.genRequestUrl();
		}
	}


	public String getEtoken() {
		return etoken;
	}

	public void setEtoken(String etoken) {
		this.etoken = etoken;
	}

}

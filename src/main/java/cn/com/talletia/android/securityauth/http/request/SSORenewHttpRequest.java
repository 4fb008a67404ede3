package cn.com.talletia.android.securityauth.http.request;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.base.SSOHttpRequest;

public class SSORenewHttpRequest extends SSOHttpRequest {
	private static final long serialVersionUID = -8775146291542706978L;
	private static final String TAG = "SSORenewHttpRequest";
	/**
	 * 通讯密钥
	 */
	private String etoken;

	public SSORenewHttpRequest(){
		super();
		// Set after super() so the generated URL targets the login/etoken endpoint.
		this.webServicePath = "emp/zte-itp-emp-sso";
		this.webServiceMethod = "login/etoken";
	}


	public SSORenewHttpRequest(boolean httpsFlag, String ip, String port){
		super(httpsFlag, ip, port);
		this.webServicePath = "emp/zte-itp-emp-sso";
		this.webServiceMethod = "login/etoken";
	}

	/**
	 * use full url if configured, otherwise generate it
	 */
	@Override
	public String genRequestUrl(){
		// There is no full renew URL setting: a non-empty full login URL (login/basic) gives the
		// renew URL with login/etoken in place of login/basic.
		String fullUrl = SSOAuthConfig.getApiServerFullURLLogin();
		if(StringUtil.isNotEmpty(fullUrl)){
			Log.i(TAG, "Use Full Url");
			return fullUrl.replace("login/basic", webServiceMethod);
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

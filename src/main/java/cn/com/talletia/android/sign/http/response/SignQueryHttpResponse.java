/*
 * Carries the result of a sign query. It holds the shared SignHttpResponse fields plus one
 * SignQueryOther payload, which SignCheckManager reads to decide whether the account has already
 * signed.
 */
package cn.com.talletia.android.sign.http.response;

import cn.com.talletia.android.sign.entity.SignQueryOther;
import cn.com.talletia.android.sign.http.base.SignHttpResponse;

/** 
 * 类说明:签署查询返回 
 * 
 */
public class SignQueryHttpResponse  extends SignHttpResponse{
	
	private static final long serialVersionUID = -2349879312815249231L;
	
	private SignQueryOther  other;

	public SignQueryOther getSignQueryOther() {
		return other;
	}

	public void setSignQueryOther(SignQueryOther other) {
		this.other = other;
	}
}

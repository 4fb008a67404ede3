/*
 * Carries the result of a sign submit. It holds the shared SignHttpResponse fields plus one
 * SignSubmitOther payload, which is read and written through getSubmitOther and setSubmitOther.
 */
package cn.com.talletia.android.sign.http.response;

import cn.com.talletia.android.sign.entity.SignSubmitOther;
import cn.com.talletia.android.sign.http.base.SignHttpResponse;

/**
 * 类说明:签署提交返回 
 *
 */
public class SignSubmitHttpResponse extends SignHttpResponse{
	
	private static final long serialVersionUID = -2349879312815249231L;
	
	
	private SignSubmitOther other;


	public SignSubmitOther getSubmitOther() {
		return other;
	}

	public void setSubmitOther(SignSubmitOther other) {
		this.other = other;
	}
}

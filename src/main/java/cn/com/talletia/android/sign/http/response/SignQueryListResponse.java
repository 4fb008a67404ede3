/*
 * Response to the sign list query: SignHttpResponse plus an other body whose userSignList holds
 * SignHistoryEntity records for the agreement versions. Either other or the list itself can be
 * null, and SignHistoryActivity checks both before use.
 */
package cn.com.talletia.android.sign.http.response;

import cn.com.talletia.android.sign.entity.SignHistoryEntity;
import cn.com.talletia.android.sign.http.base.SignHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明:签署列表查询返回
 *
 */
public class SignQueryListResponse extends SignHttpResponse {

	private static final long serialVersionUID = 2687140950315578127L;

	/**
	 * 列表查询的返回体
	 */
	private SignListOther other;

	public SignListOther getOther() {
		return other;
	}

	/**
	 * 用户各协议版本的签署记录
	 */
	public static class SignListOther implements Serializable {

		private static final long serialVersionUID = -1429306658217356270L;

		private List<SignHistoryEntity> userSignList;

		public List<SignHistoryEntity> getUserSignList() {
			return userSignList;
		}
	}
}

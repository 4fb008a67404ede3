/*
 * Holds one SSO authentication result (user id, token, encrypted password, a formatted timestamp
 * and user info) and carries it between Android components as a Parcelable. CREATOR rebuilds an
 * instance through the Parcel constructor. That constructor reads the fields in exactly the order
 * writeToParcel writes them. isExpiring parses the timestamp with the date pattern from
 * SSOAuthConfig and compares it with the device clock.
 */
package cn.com.talletia.android.securityauth.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 完整认证结果
 * 
 */
@SuppressLint("SimpleDateFormat")
public class SSOAuthResultData implements Parcelable {

	private static final String TAG = SSOAuthResultData.class.getSimpleName();
	
	public SSOAuthResultData() {
		super();
	}

	/**
	 * Reads userId, token, cryptoPassword, timestamp and then userInfo, the same order
	 * writeToParcel uses; reordering either side would shift every later field into the wrong
	 * member.
	 */
	public SSOAuthResultData(Parcel in) {
		this.userId = in.readString();
		this.token = in.readString();
		this.cryptoPassword = in.readString();
		this.timestamp = in.readString();
		// The UserInfo class loader lets the nested Parcelable be instantiated on the receiving
		// side.
		this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.os.Parcelable#writeToParcel(Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(userId);
		out.writeString(token);
		out.writeString(cryptoPassword);
		out.writeString(timestamp);
		// The flags are passed on unchanged, so the nested UserInfo is written under the same
		// parcel rules as this object.
		out.writeParcelable(userInfo, flags);
	}

	/**
	 * Parcelable interface must also have a static field called CREATOR, which
	 * is an object implementing the Parcelable.Creator interface.
	 */
	public static final Parcelable.Creator<SSOAuthResultData> CREATOR = new Parcelable.Creator<SSOAuthResultData>() {
		public SSOAuthResultData[] newArray(int size) {
			return new SSOAuthResultData[size];
		}

		public SSOAuthResultData createFromParcel(Parcel in) {
			return new SSOAuthResultData(in);
		}
	};

	/**
	 * {@inheritDoc}
	 *
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 *
	 * 描述：数据是否过期. <br>
	 * @return true-数据已过期, false-未过期
	 */
	public boolean isExpiring() {
		// Starts as true, so an empty timestamp or a parse failure both report the data as
		// expired.
		boolean result = true;

		if (null == this.timestamp|| this.timestamp.length() <= 0) {
			Log.i(TAG, "...timestamp null or length <= 0");
			return result;
		}
		
		try {
			// A new formatter is built on each call from the configured pattern, so the stored
			// timestamp must have been written in that same pattern to parse.
			SimpleDateFormat dfs = new SimpleDateFormat(SSOAuthConfig.getAuthDataDateFormart());
			Date begin = dfs.parse(timestamp);
			Date end = new Date();
			// Positive when the timestamp lies in the past. For example, a timestamp 5 seconds old
			// gives 5000 and the method returns true, while a timestamp at or after the current
			// time gives 0 or less and returns false.
			long between = (end.getTime() - begin.getTime()) ;// 得到两者的毫秒数
			
			Log.i(TAG, "diffMilSecs: "+ String.valueOf(between));
			
			if (between <= 0) {
				//无过期
				result = false;
			} else {
			    //过期了
			    result = true;
			}

		} catch (Exception exception) {
			// A pattern mismatch lands here and leaves result at true.
			Log.e(TAG, "parse  Date Exception", exception);
		}
		
		return result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCryptoPassword() {
		return cryptoPassword;
	}

	public void setCryptoPassword(String cryptoPassword) {
		this.cryptoPassword = cryptoPassword;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 凭据
	 */
	private String token;
	
	/**
	 * 加密密码
	 */
	private String cryptoPassword;
	
	/**
	 * 时间戳，格式由SSOAuthConfig.getAuthDataDateFormart()决定
	 */
	private String timestamp;
	
	/**
	 * 用户信息
	 */
	private UserInfo userInfo;

}

/*
 * Holds the app ids and share URLs that QQShareActivity reads, while SHARE_URI is a mutable static
 * that is not assigned here.
 */
package cn.com.talletia.unzip;

import android.net.Uri;

public final class ShareInfo {

	public static final String WX_APPID = "YOUR_WX_APP_ID";
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	
	public static final String url = "http://support.vendor.example/app/share.htm";
	public static final String ICON_URL = "http://support.vendor.example/app/icon.png";
	public static Uri SHARE_URI;
}

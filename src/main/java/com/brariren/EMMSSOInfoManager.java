/*
 * Runs a single sign-on check when the app launches and reports the outcome to JavaScript as
 * device events. The same module also provides helpers for unzipping, playing video, sharing and
 * reading a device id. appLaunchWithAppId prepares HttpDns, gives OkHttpUtils a client with the
 * SSO interceptor and starts the check. checkCallBack turns each outcome into a named event, and
 * on success getUserIdAndToken emits VerifySuccess with the token and user id. No result is
 * returned to the caller directly, so JavaScript learns the outcome only through these event
 * names.
 */
package com.brariren;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.com.talletia.android.common.util.DeviceUtil;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.android.httpdns.ZTEHttpDnsInterface;
import cn.com.talletia.android.securityauth.http.interceptor.SSOInterceptor;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthCheckCallBack;
import cn.com.talletia.android.securityauth.manager.SSOAuthCheckManager;
import cn.com.talletia.android.securityauth.model.UserInfo;
import cn.com.talletia.unzip.QQShareActivity;
import cn.com.talletia.unzip.WXEntryActivity;
import cn.com.talletia.unzip.ZipService;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import okhttp3.OkHttpClient;

public class EMMSSOInfoManager extends ReactContextBaseJavaModule {
  public static final String MODULE_NAME = "EMMSSOInfoManager";
  private ReactApplicationContext mContext;
  /**
   * Because this field is static, every instance shares it, and it holds the last id passed to
   * appLaunchWithAppId.
   */
  private static String APP_ID = "";

	private SSOAuthCheckManager ssoManager;

	public EMMSSOInfoManager(ReactApplicationContext reactContext) {
		super(reactContext);
		mContext = reactContext;
	}

  @ReactMethod
  public void appLaunchWithAppId(String appId) {
    Log.i(MODULE_NAME, "appId = " + appId);
    APP_ID = appId;
        // HttpDns 初始化
        ZTEHttpDnsInterface.Init(mContext);
        // The same HttpDns setup and domain preload also run in
        // UpdateVersionManager.checkUpdateVersion.
        ZTEHttpDnsInterface.getInstance().preLoadDomains(new String[]{"mdm.corp.example"});

		// Both this method and UpdateVersionManager.checkUpdateVersion give OkHttpUtils a new
		// client that carries the SSO interceptor.
		OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(SSOInterceptor.getInstance(mContext)).build());
		// getUserIdAndToken reads from this second manager instance, not from the one that ran
		// check(). It is set first, since check() may call onAuthSuccess at once.
		ssoManager = new SSOAuthCheckManager(mContext);
		// The manager is built with HTTPS on and the test and eng environments off, and it reports
		// outcomes through checkCallBack.
		SSOAuthCheckManager manager = new SSOAuthCheckManager.Builder()
				.setContext(mContext)
				.setAppId(APP_ID)
				.setHttpsEnv(true)
				.setTestEnv(false)
				.setEngEnv(false)
				.setAuthCheckCallBack(checkCallBack)
				.build();
		manager.check();
	}

  /**
   * Events go out through the device event emitter, and params may be null. Most callbacks below
   * send null, and only VerifySuccess and onHttpError carry a map.
   */
  private void sendEvent(ReactContext reactContext,String eventName, WritableMap params) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
  }

  /**
   * A missing user info or token is sent as the literal string "null" rather than a null value, so
   * with neither present JavaScript receives token "null" and userId "null".
   */
  private void getUserIdAndToken() {
    UserInfo userInfo = ssoManager.getUserInfo();
    String userId = "null";
    if(userInfo != null) {
      userId = userInfo.getUID();
    }
    String token = ssoManager.getToken();
    if(token == null) {
      token = "null";
    }
    Log.i(MODULE_NAME, "userId:" + userId);
    WritableMap params = Arguments.createMap();
    params.putString("token", token);
    params.putString("userId", userId);
    sendEvent(mContext,"VerifySuccess", params);
  }

	/**
	 * 回调
	 */
	SSOAuthCheckCallBack checkCallBack = new SSOAuthCheckCallBack() {

		// The event is emitted just before System.exit(0), so JavaScript code that handles it may
		// not get a chance to run.
		@Override
		public void onAppClosePre() {
			Log.i(MODULE_NAME, "onAppClosePre");
			sendEvent(mContext,"onAppClosePre", null);
			System.exit(0);
		}

		@Override
		public void onAuthFailureTrans() {
			Log.i(MODULE_NAME, "onAuthFailureTrans");
			sendEvent(mContext,"onAuthFailureTrans", null);
		}

		@Override
		public void onAuthSuccess() {
			Log.i(MODULE_NAME, "onAuthSuccess");
			getUserIdAndToken();
		}

		@Override
		public void onFailure(String message) {
			Log.i(MODULE_NAME, "onFailure:" + message);
			// The failure message itself is used as the event name, with no params, so JavaScript
			// must listen for the exact message texts.
			sendEvent(mContext, message, null);
		}

		@Override
		public void onMOANotInstalled() {
			Log.i(MODULE_NAME, "onMOANotInstalled");
			sendEvent(mContext,"onMOANotInstalled", null);
		}

    @Override
    public void onHttpError(String httpCode, String httpMessage) {
      Log.i(MODULE_NAME, "onHttpError: "+ httpCode + ", " + httpMessage);
      WritableMap params = Arguments.createMap();
      // Only httpMessage reaches JavaScript, under the key result, while httpCode is only logged.
      params.putString("result", httpMessage);
      sendEvent(mContext,"onHttpError", params);
    }

    @Override
		public void onSSOFileNotExist() {
			Log.i(MODULE_NAME, "onSSOFileNotExist");
			sendEvent(mContext,"onSSOFileNotExist", null);
		}
	};

  @ReactMethod
  public void unzip(String zip, String unzippath) {
    Log.i(MODULE_NAME, "unzip: " + zip);
    ZipService.goUnzip(zip, unzippath);
  }

  @ReactMethod
  public void playVideo(String uri, boolean isLocal) {
    Activity activity = getCurrentActivity();
    if (isLocal) {
      String url = "file://" + uri;
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri path = Uri.parse(url);
      intent.setDataAndType(path, "video/mp4");
      activity.startActivity(intent);
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri path = Uri.parse(uri);
      intent.setDataAndType(path, "video/mp4");
      activity.startActivity(intent);
    }
  }

  @ReactMethod
  public void shareAction(int shareType, String title ,String text, String imageUrl, int fileType) {
    Activity activity = getCurrentActivity();
    // Types 1 and 2 go to WXEntryActivity and types 3 and 4 to QQShareActivity. Type 5 opens SMS,
    // and any other value does nothing.
    switch (shareType) {
      case 1: {
        WXEntryActivity.actStart(mContext, title, text, imageUrl, WXEntryActivity.TYPE_SESSION, fileType);
        break;
      }
      case 2: {
        WXEntryActivity.actStart(mContext, title, text, imageUrl, WXEntryActivity.TYPE_TIMELINE, fileType);
        break;
      }
      case 3: {
        QQShareActivity.actStart(mContext, title, text,imageUrl, QQShareActivity.TYPE_QQ, fileType);
        break;
      }
      case 4: {
        QQShareActivity.actStart(mContext, title, text, imageUrl, QQShareActivity.TYPE_QZONE, fileType);
        break;
      }
			case 5: {
        // The SMS body joins title, text and imageUrl with no separator, so "Hi", "see" and "u"
        // give "Hiseeu", and fileType is not used for this case.
        String sms = title + text + imageUrl;
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("sms_body", sms);
        it.setType("vnd.android-dir/mms-sms");
        activity.startActivity(it);
      }
      default:
        break;
    }
  }

  @ReactMethod
  public void getDid(Callback callback) {
    DeviceUtil deviceUtil = new DeviceUtil(mContext);
    // The value from DeviceUtil is passed to the callback unchanged.
    callback.invoke(deviceUtil.getDeviceUniqueIdFromLocal(mContext));
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }
}

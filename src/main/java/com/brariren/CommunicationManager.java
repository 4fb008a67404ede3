/*
 * Exposes launch-link data, an installed-package check and a signing library's setup and history
 * screen to JavaScript as a React Native module. dataToJS reads the query of the Uri that launched
 * the current activity and returns it to JavaScript as one flattened string. isMoaInstalled asks
 * the package manager whether a package is present. The two sign methods hand the current activity
 * to the sign library along with callbacks that log, and the init callback can also end the
 * process.
 */
package com.brariren;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import cn.com.talletia.android.sign.config.SignHelper;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.view.SignHistoryActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CommunicationManager extends ReactContextBaseJavaModule {
  public static final String MODULE_NAME = "CommunicationManager";
  private ReactApplicationContext mContext;

  public CommunicationManager (ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  /**
   * The callback gets one string of type, id, url, name and tt joined by semicolons, in that
   * order. Only url, name and tt fall back to "none", so a missing type or id appears as the text
   * null: ?type=a&id=7 gives "a;7;none;none;none" and ?url=x gives "null;null;x;none;none".
   */
  @ReactMethod
  public void dataToJS(Callback callback){
    try {
      Activity activity = getCurrentActivity();
      Uri parseUri = activity.getIntent().getData();
      if(null != parseUri){
        String type = parseUri.getQueryParameter("type");
        String id = parseUri.getQueryParameter("id");
        String url = parseUri.getQueryParameter("url");
        String name = parseUri.getQueryParameter("name");
        String tt = parseUri.getQueryParameter("tt");
        Log.i(MODULE_NAME, "result=" + parseUri);
        if(null == url){
          url = "none";
        }
        if(null == name){
          name = "none";
        }
        if(null == tt){
          tt = "none";
        }
        callback.invoke(type + ";" +
                id + ";" +
                url + ";" +
                name + ";" +
                tt);
      }else{
        callback.invoke("none");
      }
    }catch (Exception e){
      callback.invoke("none");
    }
  }

  @ReactMethod
  public void isMoaInstalled(Callback callback) {
    PackageInfo packageInfo;
    Log.i(MODULE_NAME, "isInstallmMoa");
    try {
      // getPackageInfo throws when the package is absent, and the catch turns that into null, so
      // the callback always receives a boolean instead of an error.
      packageInfo = mContext.getPackageManager().getPackageInfo("com.zte.softda", 0);
    } catch (Exception e) {
      packageInfo = null;
    }
    boolean installed = (packageInfo != null);
    if (!installed) {
      Log.i(MODULE_NAME, "NOT INSTALL");
    }
    callback.invoke(installed);
  }

  @ReactMethod
  private void initSignHelper(String appId, String secretKey) {
    SignCallBackToApplication signCallBackToApplication = new SignCallBackToApplication() {
      @Override
      public void onSuccess(String s) {
        Log.i(MODULE_NAME, "initSignHelper onSuccess: " + s);
        // If the success string contains "code":2, the process ends here at once and nothing is
        // reported to JavaScript.
        if (s.contains("\"code\":2")) {
          Log.i(MODULE_NAME, "refuse privacy");
          System.exit(0);
        }
      }

      @Override
      public void onFailed(String s) {
        Log.i(MODULE_NAME, "initSignHelper onFailed: "  + s);
      }
    };
    // The activity is read when this is called, and "GDPR", 0 and "agreed" are always passed as
    // fixed arguments.
    SignHelper.init(getCurrentActivity(), appId, secretKey, "GDPR", 0, "agreed" , SignUtil.LANGUAGE_AUTO, signCallBackToApplication);
  }

  @ReactMethod
  private void showSignHistory() {
    SignCallBackToApplication signCallBackToApplication = new SignCallBackToApplication() {
      @Override
      public void onSuccess(String s) {
        Log.d(MODULE_NAME, "onSuccess signCallBackToApplication");
      }

      @Override
      public void onFailed(String s) {
        Log.d(MODULE_NAME, "onFailed signCallBackToApplication");
      }
    };
    SignHistoryActivity.startActivity(getCurrentActivity(), signCallBackToApplication);
  }


  @Override
  public String getName() {
    return MODULE_NAME;
  }
}

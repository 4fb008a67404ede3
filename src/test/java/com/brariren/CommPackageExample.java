/*
 * Drives the module's bridge methods end to end and prints the results instead of asserting them.
 * run() starts StubServers and registers the SSO, update and sign servers with their data. It then
 * signs in through SSOAuthLoginManager, opens an activity from a deep link, routes device events
 * to standard output and builds the modules. call() invokes a @ReactMethod by name through
 * reflection, then runs settle(). settle() waits a fixed time and dismisses a showing dialog. It
 * then drains the intents started by every activity in opened and by the application, and opens
 * those of this app, adding them to opened. It repeats until a round starts nothing. The servers
 * are stopped in finally, even if a call throws.
 */
package com.brariren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthLoginCallBack;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.SignServer;
import stubs.server.SsoServer;
import stubs.server.StubServers;
import stubs.server.UpdateServer;

/**
 * The start (not a test; run it with {@code mvn -B test -Dtest=CommPackageExample}): does React
 * Native's part and no more. It starts the stand-in servers, hands CommPackage a
 * ReactApplicationContext whose current activity was opened by a deep link, and calls each
 * {@code @ReactMethod} by name as the JS side would, printing callbacks, events, dialogs and started
 * activities (opening those of this app, as Android would).
 */
@RunWith(RobolectricTestRunner.class)
public class CommPackageExample {
  private static final String APP_ID = "demo-app";
  private static final String USER = "10001";
  private static final String PASSWORD = "pw-10001";

  private Application app;
  private Activity activity;
  private List<NativeModule> modules;
  private final List<Activity> opened = new ArrayList<>();

  @Test
  public void run() throws Exception {
    // Storage is marked mounted before any module code runs, including the unzip call below.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    app = RuntimeEnvironment.getApplication();
    StubServers.start();
    try {
      // Registers a user with password, Chinese and English names and a phone number, for the MOA
      // sign-in below.
      new SsoServer().addUser(USER, PASSWORD, "张三", "San Zhang", "13800000000").register();
      // Sets 2.0.0 as the latest version for APP_ID, not forced, so checkUpdateVersion has a
      // version to compare.
      new UpdateServer().register().setLatestVersion(APP_ID, "2.0.0", "https://mdm.corp.example/demo.apk", false, "New features");
      StubServers.register(SignServer.HOST, new SignServer().publish("demo-system", "1", "<p>隐私政策</p>", "<p>Privacy policy</p>"));
      // Sign-in runs before the modules exist, so appLaunchWithAppId later finds a signed-in user.
      signInAsMoa();

      // A link of the same shape as in DeviceAndLinkMethodsTest, so dataToJS has type news and id
      // 42 to report.
      Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open?type=news&id=42"));
      activity = Robolectric.buildActivity(Activity.class, link).setup().get();
      // opened starts with the linked activity, so settle() drains what the modules start from it.
      opened.add(activity);
      ReactApplicationContext context = new ReactApplicationContext(app);
      context.onHostResume(activity);
      // Each event the modules send to JS is printed with its name and data.
      context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
          (name, data) -> System.out.println("  event " + name + " " + data));
      modules = new CommPackage().createNativeModules(context);

      call("EMMSSOInfoManager", "appLaunchWithAppId", APP_ID);
      call("UpdateVersionManager", "checkUpdateVersion", APP_ID);
      call("CommunicationManager", "initSignHelper", "demo-account", "demo-system");
      call("CommunicationManager", "showSignHistory");
      call("EMMSSOInfoManager", "unzip", demoZip().getPath(), "demo-doc");
      call("EMMSSOInfoManager", "playVideo", "/sdcard/demo.mp4", true);
      call("EMMSSOInfoManager", "playVideo", "https://support.vendor.example/demo.mp4", false);
      // Types 1 to 5 cover WeChat friend and moments, QQ, Qzone and SMS. File type 0 is passed
      // each time.
      for (int type = 1; type <= 5; type++) {
        call("EMMSSOInfoManager", "shareAction", type, "Title", "Text", "https://support.vendor.example/a", 0);
      }
      // QQ shares are recorded in the static Tencent.SHARES rather than started as activities, so
      // they are printed from there.
      for (Tencent.Share share : Tencent.SHARES) {
        System.out.println("  QQ stand-in got a share to " + share.target + ": " + share.params);
      }
      call("EMMSSOInfoManager", "getDid", printing("getDid"));
      call("CommunicationManager", "dataToJS", printing("dataToJS"));
      call("CommunicationManager", "isMoaInstalled", printing("isMoaInstalled"));
    } finally {
      StubServers.stop();
    }
  }

  /** MOA, the company app holding the sign-in, is installed and signs the user in, as it does. */
  private void signInAsMoa() throws InterruptedException {
    PackageInfo moa = new PackageInfo();
    moa.packageName = SSOAuthConfig.DEFAULT_MOA_PACKAGE_NAME;
    moa.applicationInfo = new ApplicationInfo();
    moa.applicationInfo.packageName = moa.packageName;
    // Installing the package is what lets the MOA check pass. Without it onMOANotInstalled would
    // be called and throw.
    shadowOf(app.getPackageManager()).installPackage(moa);
    // The flag is written by the callback and read by idleUntil's polling. An AtomicBoolean makes
    // the write visible across threads.
    final AtomicBoolean done = new AtomicBoolean();
    new SSOAuthLoginManager.Builder().setContext(app).setAppId(APP_ID).setHttpsEnv(true)
        .setAuthLoginCallBack(new SSOAuthLoginCallBack() {
          @Override
          public void onLoginSuccess() {
            System.out.println("MOA signed " + USER + " in");
            done.set(true);
          }

          @Override
          public void onLoginFail(String code, String msg) {
            throw new IllegalStateException("MOA sign-in failed: " + code + " " + msg);
          }

          @Override
          public void onHttpError(String code, String msg) {
            throw new IllegalStateException("MOA sign-in failed: " + code + " " + msg);
          }

          @Override
          public void onMOANotInstalled() {
            throw new IllegalStateException("MOA is not installed");
          }
        }).build().loginByUserAndPsw(USER, PASSWORD);
    // Blocks until onLoginSuccess has set the flag.
    StubServers.idleUntil(done::get);
  }

  /** Calls a module's @ReactMethod by name, as the bridge does, then lets its answers land. */
  private void call(String moduleName, String methodName, Object... args) throws Exception {
    System.out.println(moduleName + "." + methodName);
    for (NativeModule module : modules) {
      // Modules are matched by getName(), the name JS uses, not by Java class.
      if (!module.getName().equals(moduleName)) {
        continue;
      }
      // getDeclaredMethods only sees methods declared on the module's own class. Every annotated
      // method of that name gets the same arguments, and invoke unboxes Integer and Boolean for
      // int and boolean parameters.
      for (Method method : module.getClass().getDeclaredMethods()) {
        if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
          method.setAccessible(true);
          method.invoke(module, args);
        }
      }
    }
    settle();
  }

  /**
   * Lets answers land, then prints each activity started meanwhile and, as Android would, opens
   * those of this app, until nothing more is started.
   */
  private void settle() throws Exception {
    // idleUntil serves here as a fixed 1.5-second wait, giving asynchronous answers, events and
    // dialogs time to arrive.
    long until = System.currentTimeMillis() + 1500;
    StubServers.idleUntil(() -> System.currentTimeMillis() > until);
    // Only the latest dialog is looked at. Dismissing it keeps the next round from reporting it
    // again.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("  dialog shown: " + dialogText(dialog));
      dialog.dismiss();
    }
    List<Intent> started = new ArrayList<>();
    // Intents can be started from any opened activity or from the application, so every queue is
    // drained.
    for (Activity from : opened) {
      for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
        started.add(intent);
      }
    }
    for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
      started.add(intent);
    }
    for (Intent intent : started) {
      System.out.println("  started " + intent);
      // Only intents aimed at this app's package are opened. Those for WeChat, a browser or SMS
      // are only printed.
      if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
        System.out.println("    with " + intent.getExtras() + ", opened");
        Class<? extends Activity> type =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Adding the new activity to opened means the next round also drains what it starts.
        opened.add(Robolectric.buildActivity(type, intent).setup().get());
      }
    }
    // Recursion stops on the first round that starts nothing.
    if (!started.isEmpty()) {
      settle();
    }
  }

  private static String dialogText(Dialog dialog) {
    if (dialog instanceof AlertDialog) {
      // Shows the positive button's label and the message, e.g. the update text from UpdateServer.
      return ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText() + ": "
          + shadowOf((AlertDialog) dialog).getMessage();
    }
    return dialog.toString();
  }

  private static Callback printing(final String name) {
    return args -> System.out.println("  callback " + name + " " + Arrays.toString(args));
  }

  /** A small document zip, as the app downloads them. */
  private File demoZip() throws Exception {
    // A plain, unencrypted zip with one entry, written to the cache folder for unzip to read.
    File zip = new File(app.getCacheDir(), "demo.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("topics.ditamap"));
      out.write("<map><topicref navtitle=\"Chapter 1\" href=\"c1.html\"/></map>".getBytes("UTF-8"));
      out.closeEntry();
    }
    return zip;
  }
}

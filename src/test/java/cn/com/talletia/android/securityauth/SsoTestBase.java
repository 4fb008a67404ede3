/*
 * Shared base for the SSO tests. It starts the stub servers once per class, and before each test
 * it mounts external storage, takes the Robolectric application and registers a fresh SSO server
 * holding one user. It implements both SSO callback interfaces by appending each callback's name
 * to heard, with the code or message where one is given. A subclass passes this as the callback,
 * waits with await on a name prefix, and then asserts on the list. Helpers sign in, install the
 * MOA package, read and write the shared auth file, and set private statics by reflection.
 */
package cn.com.talletia.android.securityauth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthCheckCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthLoginCallBack;
import cn.com.talletia.android.securityauth.manager.SSOAuthDataFileManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.SsoServer;
import stubs.server.StubServers;

/** Shared set-up of the SSO tests: the SSO stand-in with one user, MOA, and callbacks that record what they hear. */
@RunWith(RobolectricTestRunner.class)
public abstract class SsoTestBase implements SSOAuthCheckCallBack, SSOAuthLoginCallBack {
  public static final String APP_ID = "app-sso";
  public static final String USER = "10001";
  public static final String PASSWORD = "pw-10001";
  public static final String MOA = SSOAuthConfig.DEFAULT_MOA_PACKAGE_NAME;

  /**
   * A thread-safe list, because callbacks may arrive off the test thread. signIn clears it so each
   * test sees only its own calls.
   */
  protected final List<String> heard = new CopyOnWriteArrayList<>();
  protected Application app;
  protected SsoServer server;

  @BeforeClass
  public static void startServers() throws Exception {
    StubServers.start();
  }

  @AfterClass
  public static void stopServers() throws Exception {
    StubServers.stop();
  }

  @Before
  public void setUpSso() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    app = RuntimeEnvironment.getApplication();
    server = newServer().register();
  }

  protected static SsoServer newServer() {
    // Each call builds a new server that knows only USER, so a token issued by an earlier server
    // is unknown to it.
    return new SsoServer().addUser(USER, PASSWORD, "张三", "San Zhang", "13800000000");
  }

  /** MOA, the company app holding the sign-in, as an installed package. */
  protected void installMoa() {
    PackageInfo moa = new PackageInfo();
    moa.packageName = MOA;
    moa.applicationInfo = new ApplicationInfo();
    moa.applicationInfo.packageName = MOA;
    // Installing the package in the shadow package manager lets package lookups for MOA find it.
    shadowOf(app.getPackageManager()).installPackage(moa);
  }

  protected SSOAuthLoginManager loginManager() {
    return new SSOAuthLoginManager.Builder().setContext(app).setAppId(APP_ID).setHttpsEnv(true)
        .setAuthLoginCallBack(this).build();
  }

  /** Signs USER in as MOA does: the shared auth file and the user and token in preferences. */
  protected void signIn() throws InterruptedException {
    // Waits for onLoginSuccess, then clears heard so a test's own assertions start from an empty
    // list.
    loginManager().loginByUserAndPsw(USER, PASSWORD);
    await("onLoginSuccess");
    heard.clear();
  }

  protected void await(String prefix) throws InterruptedException {
    // Polls through StubServers.idleUntil until any entry starts with the prefix, so "onHttpError"
    // matches "onHttpError:503".
    StubServers.idleUntil(() -> heard.stream().anyMatch(s -> s.startsWith(prefix)));
  }

  protected SSOAuthResultData authData() {
    // Returns null when there is no auth file, which wrongPasswordFailsWithServerCode relies on.
    return new SSOAuthDataFileManager(app).readAuthDataFromFile();
  }

  protected void saveAuthData(SSOAuthResultData data) {
    new SSOAuthDataFileManager(app).saveAuthDataToFile(data);
  }

  /**
   * Used to reset singletons between tests. getDeclaredField finds only fields declared on the
   * class itself, not inherited ones.
   */
  protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  @Override public void onAppClosePre() { heard.add("onAppClosePre"); }
  @Override public void onAuthFailureTrans() { heard.add("onAuthFailureTrans"); }
  @Override public void onAuthSuccess() { heard.add("onAuthSuccess"); }
  @Override public void onFailure(String message) { heard.add("onFailure:" + message); }
  @Override public void onMOANotInstalled() { heard.add("onMOANotInstalled"); }
  /**
   * Only the code is kept, so assertions compare strings such as onHttpError:503; onLoginFail
   * works the same way.
   */
  @Override public void onHttpError(String code, String message) { heard.add("onHttpError:" + code); }
  @Override public void onSSOFileNotExist() { heard.add("onSSOFileNotExist"); }
  @Override public void onLoginSuccess() { heard.add("onLoginSuccess"); }
  @Override public void onLoginFail(String code, String msg) { heard.add("onLoginFail:" + code); }
}

/*
 * Robolectric tests of agreement signing, reached either through a React Native module's
 * initSignHelper or directly through SignHelper.init, against a stub agreement server. Each test
 * publishes an agreement version with Chinese and English HTML on a fresh server, then triggers
 * the check. An already-signed user is answered at once. Otherwise a SignActivity is started, the
 * test builds it from the captured intent, and it clicks the accept or reject button. Results are
 * read either from the module's log lines or from a recording SignCallBackToApplication, and the
 * server's stored status confirms what reached it.
 */
package cn.com.talletia.android.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brariren.CommPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.com.talletia.android.sign.config.SignHelper;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.view.SignActivity;
import stubs.server.SignServer;
import stubs.server.StubServers;

/** CommunicationManager.initSignHelper and SignHelper.init against the agreement stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignHelperTest {

  /**
   * Static, but replaced in setUp for each test and registered for SignServer.HOST.
   */
  static SignServer server;
  Activity host;
  /**
   * The native module at index 2 of CommPackage's list, which is the one these tests call
   * initSignHelper on.
   */
  NativeModule comm;
  /** What the app hears from SignHelper, in order. */
  final List<String> heard = new ArrayList<>();
  final SignCallBackToApplication recorder = new SignCallBackToApplication() {
    @Override
    public void onSuccess(String result) {
      heard.add(result);
    }

    @Override
    public void onFailed(String message) {
      heard.add("failed " + message);
    }
  };

  @BeforeClass
  public static void startServers() throws Exception {
    StubServers.start();
  }

  @AfterClass
  public static void stopServers() throws Exception {
    StubServers.stop();
  }

  @Before
  public void setUp() {
    server = new SignServer();
    StubServers.register(SignServer.HOST, server);
    // A set-up host activity is handed to the React context on resume. The tests then find
    // SignActivity among the activities this host started.
    host = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    react.onHostResume(host);
    comm = new CommPackage().createNativeModules(react).get(2);
  }

  /** Calls a module's @ReactMethod as the JS bridge does (they may be private). */
  static void call(Object module, String name, Object... args) throws Exception {
    // Matches by name only and invokes the first declared method with that name. Overloads are not
    // told apart, and inherited methods are not searched.
    for (Method m : module.getClass().getDeclaredMethods()) {
      if (m.getName().equals(name)) {
        m.setAccessible(true);
        m.invoke(module, args);
        return;
      }
    }
    throw new NoSuchMethodException(name);
  }

  static String moduleLog(String prefix) {
    // Returns the first CommunicationManager log message with the prefix, or null. On this path
    // the module's result is read only from its log.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommunicationManager")) {
      if (item.msg.startsWith(prefix)) {
        return item.msg;
      }
    }
    return null;
  }

  Intent nextStarted() throws InterruptedException {
    // The one-slot array lets the lambda keep the intent it found while polling.
    final Intent[] started = new Intent[1];
    StubServers.idleUntil(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
    return started[0];
  }

  @Test
  public void initSignHelperAnswersAlreadySigned() throws Exception {
    // u1 already holds status 1 for version 1, so the answer carries code 4 and no page is opened.
    server.publish("sysA", "1", "<p>一</p>", "<p>one</p>").record("u1", "sysA", "1", 1);
    call(comm, "initSignHelper", "u1", "sysA");
    StubServers.idleUntil(() -> moduleLog("initSignHelper onSuccess") != null);
    assertTrue(moduleLog("initSignHelper onSuccess").contains("\"code\":4"));
    assertNull(shadowOf(host).getNextStartedActivity());
  }

  /**
   * Under the zh-rCN locale the page shows the Chinese HTML. Accepting then answers code 1, stores
   * status 1 for u2, and finishes the page.
   */
  @Test
  @Config(qualifiers = "zh-rCN")
  public void initSignHelperOpensSignActivityAndAcceptReachesServer() throws Exception {
    server.publish("sysB", "3", "<p>隐私政策</p>", "<p>Privacy</p>");
    call(comm, "initSignHelper", "u2", "sysB");
    Intent intent = nextStarted();
    assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
    SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    WebView web = sign.findViewById(R.id.sign_webview);
    assertEquals("<p>隐私政策</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    sign.findViewById(R.id.sign_already_agreed).performClick();
    StubServers.idleUntil(() -> moduleLog("initSignHelper onSuccess") != null);
    assertTrue(moduleLog("initSignHelper onSuccess").contains("\"code\":1"));
    assertEquals(Integer.valueOf(1), server.status("u2", "sysB", "3"));
    assertTrue(sign.isFinishing());
  }

  @Test
  public void rejectInEnglishIsRecordedAndAnswersCode2() throws Exception {
    server.publish("sysC", "2", "<p>中文</p>", "<p>English</p>");
    // Calls SignHelper.init directly with the recorder. With no Chinese locale set, the English
    // HTML is shown and the operating bar is visible.
    SignHelper.init(host, "u3", "sysC", "GDPR", 0, "login", "2", recorder);
    SignActivity sign = Robolectric.buildActivity(SignActivity.class, nextStarted()).setup().get();
    assertEquals("<p>English</p>", shadowOf((WebView) sign.findViewById(R.id.sign_webview)).getLastLoadDataWithBaseURL().data);
    assertEquals(View.VISIBLE, sign.findViewById(R.id.rel_operating).getVisibility());
    // Reject answers code 2 to the callback and stores status 0 on the server.
    sign.findViewById(R.id.sign_reject).performClick();
    StubServers.idleUntil(() -> !heard.isEmpty());
    assertTrue(heard.get(0), heard.get(0).contains("\"code\":2"));
    assertEquals(Integer.valueOf(0), server.status("u3", "sysC", "2"));
  }

  @Test
  public void resultArrivingAfterThePageClosedIsDropped() throws Exception {
    server.publish("sysD", "1", "<p>中文</p>", "<p>English</p>");
    SignHelper.init(host, "u4", "sysD", "GDPR", 0, "login", "2", recorder);
    ActivityController<SignActivity> page = Robolectric.buildActivity(SignActivity.class, nextStarted()).setup();
    page.get().findViewById(R.id.sign_reject).performClick();
    // The page is destroyed before the reject result returns. The response handler still logs
    // onSuccessTrans and the server stores status 0, but the app's callback hears nothing.
    page.pause().stop().destroy();
    // heard stays empty in this test and cannot mark completion, so the wait keys on the
    // ResponseHandler log line instead.
    StubServers.idleUntil(() -> ShadowLog.getLogsForTag("ResponseHandler").stream()
        .anyMatch(item -> item.msg.startsWith("signSubmitOperate onSuccessTrans")));
    assertEquals(Integer.valueOf(0), server.status("u4", "sysD", "1"));
    assertTrue(heard.isEmpty());
  }
}

/*
 * Checks three managers against a stub sign server: SignCheckManager (sign check and submit),
 * SignManager (the same query reported through SignCallBack) and SignListManager (history list).
 * It also checks the on-disk sign file. Every callback and handler appends a line to `heard`, so
 * each test asserts on that list's order or contents. JUnit makes a new instance per test, so
 * `heard` starts empty and setUp registers a fresh server publishing version 5 of sysM. It is a
 * CopyOnWriteArrayList because the test thread reads it in idleUntil polls while callbacks add to
 * it.
 */
package cn.com.talletia.android.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.entity.SignHistoryEntity;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.base.SignHttpResponse;
import cn.com.talletia.android.sign.http.response.SignQueryHttpResponse;
import cn.com.talletia.android.sign.http.response.SignQueryListResponse;
import cn.com.talletia.android.sign.interfaces.SignCallBack;
import cn.com.talletia.android.sign.interfaces.SignCheckCallBack;
import cn.com.talletia.android.sign.manager.SignCheckManager;
import cn.com.talletia.android.sign.manager.SignDataFileManager;
import cn.com.talletia.android.sign.manager.SignDataSpManager;
import cn.com.talletia.android.sign.manager.SignListManager;
import cn.com.talletia.android.sign.manager.SignManager;
import cn.com.talletia.android.sign.view.SignActivity;
import stubs.server.SignServer;
import stubs.server.StubServers;

/** SignCheckManager, SignManager, SignListManager: argument checks, answers and the server's failure codes; the sign file. */
@RunWith(RobolectricTestRunner.class)
public class SignManagersTest {

  /** Everything the managers report, in order. */
  final List<String> heard = new CopyOnWriteArrayList<>();
  /**
   * Records the result string as given; an empty result shows up as "check ok " with a trailing
   * space.
   */
  final SignCheckCallBack checkCallBack = new SignCheckCallBack() {
    @Override
    public void onSignSuccess(String result) {
      heard.add("check ok " + result);
    }

    @Override
    public void onSignFail() {
      heard.add("check fail");
    }
  };
  /**
   * Records the numeric code, for example "sign ok 1" for a signed account.
   */
  final SignCallBack signCallBack = new SignCallBack() {
    @Override
    public void onSignSuccess(int code) {
      heard.add("sign ok " + code);
    }

    @Override
    public void onSignFail() {
      heard.add("sign fail");
    }
  };
  /**
   * Replaced in setUp for every test, so statuses recorded by one test are not seen by the next.
   */
  SignServer server;
  Application app;

  /** Records a handler's callbacks; made as {@code new Rec<Reply>() {}} so the reply type is known. */
  class Rec<T extends SignHttpResponse> extends BaseAsyncHttpResponseHandler<T> {
    @Override
    public void onSuccessTrans(T response) {
      heard.add("ok");
      if (response instanceof SignQueryListResponse) {
        for (SignHistoryEntity e : ((SignQueryListResponse) response).getOther().getUserSignList()) {
          heard.add(e.getTreatyVersion() + " latest=" + e.isLastest() + " signed=" + e.isSigned());
        }
      }
    }

    @Override
    public void onFailureTrans(T response) {
      heard.add("failed " + response.getResultCode() + " " + response.getBo().getCode());
    }

    /**
     * The managers' argument checks report through this method, so the messages expected in
     * argumentsAreCheckedBeforeAnyRequest are these content strings.
     */
    @Override
    public void onFailure(Throwable error, String content) {
      heard.add(content);
    }
  }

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
    server = new SignServer().publish("sysM", "5", "<p>五</p>", "<p>five</p>");
    StubServers.register(SignServer.HOST, server);
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Waits for at least `count` lines, not exactly that many; the assertions that follow check what
   * the lines are.
   */
  void awaitHeard(final int count) throws InterruptedException {
    StubServers.idleUntil(() -> heard.size() >= count);
  }

  /**
   * Each call leaves one argument null or empty. The handler overloads report a reason string
   * through onFailure, while the callback overloads report onSignFail. The thirteen lines must
   * appear in call order, and no activity may start.
   */
  @Test
  public void argumentsAreCheckedBeforeAnyRequest() {
    BaseAsyncHttpResponseHandler<SignQueryHttpResponse> query = new Rec<SignQueryHttpResponse>() {};
    SignCheckManager.getIns().signInit(null, "a", "s", query);
    SignCheckManager.getIns().signInit(app, "", "s", query);
    SignCheckManager.getIns().signInit(app, "a", null, query);
    BaseAsyncHttpResponseHandler<SignQueryListResponse> list = new Rec<SignQueryListResponse>() {};
    SignListManager.getIns().querySignList(null, "a", "s", "GDPR", list);
    SignListManager.getIns().querySignList(app, null, "s", "GDPR", list);
    SignListManager.getIns().querySignList(app, "a", "", "GDPR", list);
    SignListManager.getIns().querySignList(app, "a", "s", null, list);
    // This overload takes the callback instead of a handler, so its failures arrive as "check
    // fail".
    SignCheckManager.getIns(checkCallBack).signInit(null, "a", "s");
    SignCheckManager.getIns(checkCallBack).signInit(app, null, "s");
    SignCheckManager.getIns(checkCallBack).signInit(app, "a", "");
    // setSignCallBack returns the manager, so the following calls go to the same instance with the
    // callback already set.
    SignManager.getIns().setSignCallBack(signCallBack).signInit(null, "a", "s");
    SignManager.getIns().signInit(app, "", "s");
    SignManager.getIns().signInit(app, "a", null);
    assertEquals(Arrays.asList(
        "signInit , but mContext is null , return...",
        "signInit , but account is null , return...",
        "signInit , but appID is null , return...",
        "mContext is null ", "createBy is null ", "systemNo is null ", "fromArea is null ",
        "check fail", "check fail", "check fail", "sign fail", "sign fail", "sign fail"), heard);
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void queriesAndSubmitsReachTheServer() throws Exception {
    // m1 has never signed version 5, so the check opens SignActivity carrying the published
    // agreement as the signData parcel.
    SignCheckManager.getIns(checkCallBack).signInit(app, "m1", "sysM");
    StubServers.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
    SignReasultData data = intent.getParcelableExtra("signData");
    assertEquals("5", data.getTreatyVersion());
    assertEquals("<p>五</p>", data.getTreatyContentCn());

    // A result of 1 is saved to SharedPreferences before the request completes, which is why the
    // stored flag is asserted before waiting for the callback.
    SignCheckManager.getIns(checkCallBack).signAcceptOrReject(app, "m1", "sysM", 1, "GDPR", data);
    assertEquals(1, SignDataSpManager.getInstance().getTreatyIsSign(app));
    awaitHeard(1);
    assertEquals(Integer.valueOf(1), server.status("m1", "sysM", "5"));

    SignCheckManager.getIns(checkCallBack).signInit(app, "m1", "sysM");
    SignManager.getIns().setSignCallBack(signCallBack).signInit(app, "m1", "sysM");
    SignListManager.getIns().querySignList(app, "m1", "sysM", "GDPR", new Rec<SignQueryListResponse>() {});
    // Five lines are expected: the submit's callback, the two queries' callbacks, and the list
    // handler's "ok" plus its one version line. The assertion ignores order; one check line
    // carries result 1 and the other an empty result.
    awaitHeard(5);
    assertTrue(heard.containsAll(Arrays.asList("check ok 1", "check ok ", "sign ok 1", "ok", "5 latest=true signed=true")));
    // Version 5 is now signed, so none of these calls opens the sign page.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void serverFailureCodesReachTheCallers() throws Exception {
    // "nosys" is not published, and both query kinds come back with result code 1001 and bo code
    // 1001.
    SignCheckManager.getIns().signInit(app, "m2", "nosys", new Rec<SignQueryHttpResponse>() {});
    SignListManager.getIns().querySignList(app, "m2", "nosys", "GDPR", new Rec<SignQueryListResponse>() {});
    awaitHeard(2);
    assertEquals(Arrays.asList("failed 1001 1001", "failed 1001 1001"), heard);
    heard.clear();
    // unknown system, nothing stored on the device: the query fails
    SignManager.getIns().setSignCallBack(signCallBack).signInit(app, "m2", "nosys");
    awaitHeard(1);
    // a submit for an unknown system, then one for a version the system never published
    SignCheckManager.getIns(checkCallBack).signAcceptOrReject(app, "m2", "nosys", 1, "GDPR", new SignReasultData());
    awaitHeard(2);
    // SignActivity's argument order: version before the result, area after it
    SignManager.getIns().signAcceptOrReject(app, "m2", "sysM", "9", 1, "GDPR", 0, new SignReasultData());
    awaitHeard(3);
    assertEquals(Arrays.asList("sign fail", "check fail", "sign fail"), heard);
    // Version 9 was never published, so the server stores no status for it.
    assertNull(server.status("m2", "sysM", "9"));
    assertFalse(shadowOf(app).peekNextStartedActivity() != null);
  }

  @Test
  public void failedQueryFallsBackToTheStoredSignState() throws Exception {
    // Saved to SharedPreferences only; the server still knows nothing about "nosys".
    SignReasultData stored = new SignReasultData();
    stored.setTreatyVersion("4");
    stored.setTreatyContentCn("<p>四</p>");
    SignDataSpManager.getInstance().saveSignDataToSp(app, stored);
    // not signed on this device: the sign page opens with the stored agreement
    SignCheckManager.getIns(checkCallBack).signInit(app, "m4", "nosys");
    SignManager.getIns().setSignCallBack(signCallBack).signInit(app, "m4", "nosys");
    // Two starts are expected, one from each manager, and each is taken off the queue before
    // waiting for the next.
    for (int i = 0; i < 2; i++) {
      StubServers.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
      SignReasultData shown = shadowOf(app).getNextStartedActivity().getParcelableExtra("signData");
      assertEquals("<p>四</p>", shown.getTreatyContentCn());
    }
    // signed on this device: both report it as signed
    stored.setIsSign(1);
    SignDataSpManager.getInstance().saveSignDataToSp(app, stored);
    SignCheckManager.getIns(checkCallBack).signInit(app, "m4", "nosys");
    SignManager.getIns().setSignCallBack(signCallBack).signInit(app, "m4", "nosys");
    awaitHeard(2);
    // With the stored flag at 1 neither manager opens a page: the check reports an empty result
    // and SignManager reports code 1.
    assertTrue(heard.containsAll(Arrays.asList("check ok ", "sign ok 1")));
  }

  @Test
  public void signFileIsSavedAndReadBack() throws Exception {
    // Marked mounted because the file manager is expected to write to external storage.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    final SignDataFileManager files = new SignDataFileManager();
    assertNull(files.readSignDataFromDisk(app));
    // With no file yet, reading gives null and the signed flag defaults to -1.
    assertEquals(-1, files.getTreatyIsSign(app));
    SignQueryHttpResponse response = JsonUtil.fromJson(
        "{\"other\":{\"isSign\":1,\"treatyVersion\":\"7\",\"treatyContentCn\":\"中\",\"treatyContentEn\":\"en\"}}",
        SignQueryHttpResponse.class);
    files.saveSignData(app, "f1", response);
    // The test polls for the file, so the write may still be running when saveSignData returns.
    StubServers.idleUntil(() -> files.readSignDataFromDisk(app) != null);
    assertEquals("7", files.getTreatyVersion(app));
    assertEquals(1, files.getTreatyIsSign(app));
    assertEquals("中", files.getTreatyContentCn(app));
    assertTrue(files.signAccountIsConsistency(app, "f1"));
  }
}

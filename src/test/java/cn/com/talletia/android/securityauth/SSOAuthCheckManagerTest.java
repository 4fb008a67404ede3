/*
 * Tests of SSOAuthCheckManager.check that use the base class itself as the check callback, so
 * every callback name lands in heard. Each test installs MOA, and all but the first sign the user
 * in before checking. They then alter the stored auth data or the server to drive one branch each:
 * no file, expired data, a token the server rejects, a mismatched user, a repeat check, and a
 * server error.
 */
package cn.com.talletia.android.securityauth;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.manager.SSOAuthCheckManager;
import cn.com.talletia.android.securityauth.model.SSOAppToAppData;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

import stubs.server.SsoServer;
import stubs.server.StubServers;

/** SSOAuthCheckManager.check with a callback of the test's own, and its branches. */
public class SSOAuthCheckManagerTest extends SsoTestBase {

  /**
   * Builds a fresh manager on each call, and passing this sends its callbacks into heard.
   */
  private SSOAuthCheckManager checker() {
    return new SSOAuthCheckManager.Builder().setContext(app).setAppId(APP_ID).setHttpsEnv(true)
        .setAuthCheckCallBack(this).build();
  }

  @Test
  public void noAuthFileStartsMoaLogin() {
    installMoa();
    // With no auth file the check answers at once, with no await needed. It starts MOA's launcher
    // activity as a new task and passes an SSOAppToAppData from this package to MOA.
    checker().check();
    assertEquals(asList("onSSOFileNotExist", "onAppClosePre"), heard);
    Intent moa = shadowOf(app).getNextStartedActivity();
    assertEquals(new ComponentName(MOA, SSOAuthConfig.DEFAULT_MOA_LAUNCHER_ACTIVITY_NAME), moa.getComponent());
    assertTrue((moa.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    SSOAppToAppData data = (SSOAppToAppData) moa.getSerializableExtra("appToAppData");
    assertEquals(app.getPackageName(), data.getSrcPackageName());
    assertEquals(MOA, data.getTargetPackageName());
  }

  @Test
  public void expiredAuthDataIsRenewed() throws Exception {
    installMoa();
    signIn();
    SSOAuthResultData data = authData();
    // A timestamp far in the past makes the data expired. The check then renews through one
    // login/etoken request, the token changes, and the new data is not expiring.
    data.setTimestamp("20000101 00:00:00");
    saveAuthData(data);
    checker().check();
    await("onAuthSuccess");
    assertEquals(1, server.count("login/etoken"));
    assertNotEquals(data.getToken(), authData().getToken());
    assertFalse(authData().isExpiring());
  }

  @Test
  public void rejectedTokenAsksMoaToSignIn() throws Exception {
    installMoa();
    signIn();
    newServer().register(); // a server that never issued this token
    // The check reports onAuthFailureTrans, then onAppClosePre, and MOA is started so the user can
    // sign in again.
    checker().check();
    await("onAppClosePre");
    assertEquals(asList("onAuthFailureTrans", "onAppClosePre"), heard);
    assertEquals(MOA, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
  }

  @Test
  public void tokenOfAnotherUserFails() throws Exception {
    installMoa();
    signIn();
    SSOAuthResultData data = authData();
    // Changing only the userId in the file makes it disagree with the user saved at sign-in. The
    // check then fails with a message and makes no other callback.
    data.setUserId("10002");
    saveAuthData(data);
    checker().check();
    await("onFailure");
    assertEquals(singletonList("onFailure:sso userId is not consistent"), heard);
  }

  @Test
  public void secondCheckWithin30SecondsSkipsServer() throws Exception {
    installMoa();
    signIn();
    checker().check();
    await("onAuthSuccess");
    heard.clear();
    // A second check right after a successful one answers onAuthSuccess at once, with no await and
    // no second token/client request.
    checker().check();
    assertEquals(singletonList("onAuthSuccess"), heard);
    assertEquals(1, server.count("token/client"));
  }

  @Test
  public void serverErrorIsHttpError() throws Exception {
    installMoa();
    signIn();
    for (String host : SsoServer.HOSTS) {
      // Every SSO host now answers 503, which reaches onHttpError with the status as its code.
      StubServers.register(host, request -> new MockResponse().setResponseCode(503));
    }
    checker().check();
    await("onHttpError");
    assertEquals(singletonList("onHttpError:503"), heard);
  }
}

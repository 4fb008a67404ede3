/*
 * Tests of SSOAuthLoginManager covering three paths: signing in by user and password, a wrong
 * password, and renewal with the stored crypto password. The stub server sees that renewal as a
 * login/etoken request.
 */
package cn.com.talletia.android.securityauth;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import org.junit.Test;

import stubs.server.SsoServer;

/** Signing in with user and password, and renewing with the stored secret key. */
public class SSOAuthLoginManagerTest extends SsoTestBase {

  @Test
  public void loginSavesAuthFileAndUser() throws Exception {
    installMoa();
    // After sign-in the auth file names USER, and the same user and token are also in preferences.
    signIn();
    SSOAuthResultData data = authData();
    assertEquals(USER, data.getUserId());
    assertEquals(USER, data.getUserInfo().getUID());
    assertFalse(data.isExpiring());
    assertEquals(USER, SecurityAuthUtils.readUserId(app));
    assertEquals(data.getToken(), SecurityAuthUtils.readToken(app));
  }

  @Test
  public void wrongPasswordFailsWithServerCode() throws Exception {
    installMoa();
    // The server's bad-login code passes through to onLoginFail unchanged, and no auth file is
    // written.
    loginManager().loginByUserAndPsw(USER, "wrong");
    await("onLoginFail");
    assertEquals(singletonList("onLoginFail:" + SsoServer.BAD_LOGIN), heard);
    assertNull(authData());
  }

  @Test
  public void renewByCryptoPasswordGetsNewToken() throws Exception {
    installMoa();
    signIn();
    String oldToken = authData().getToken();
    // Renewal takes the callback directly. It makes one login/etoken request and stores the new
    // token both in the file and in preferences.
    new SSOAuthLoginManager(app).renewByCryptoPassword(this);
    await("onLoginSuccess");
    assertEquals(1, server.count("login/etoken"));
    assertNotEquals(oldToken, authData().getToken());
    assertEquals(authData().getToken(), SecurityAuthUtils.readToken(app));
  }

  @Test
  public void renewWithFullLoginUrlGoesToEtoken() throws Exception {
    installMoa();
    signIn();
    String login = "https://auth.example:443/emp/zte-itp-emp-sso/login/basic";
    // Even with both full login URLs set to the basic-login address, renewal still goes to
    // login/etoken.
    SSOAuthConfig.setApiServerFullURLLoginInner(login);
    SSOAuthConfig.setApiServerFullURLLoginOuter(login);
    try {
      new SSOAuthLoginManager(app).renewByCryptoPassword(this);
      // The prefix onLogin matches both onLoginSuccess and onLoginFail, so the wait ends either
      // way and the list assertion tells which one happened.
      await("onLogin");
    } finally {
      // The static URLs are cleared in finally so they do not carry into other tests.
      SSOAuthConfig.setApiServerFullURLLoginInner(null);
      SSOAuthConfig.setApiServerFullURLLoginOuter(null);
    }
    assertEquals(singletonList("onLoginSuccess"), heard);
    assertEquals(1, server.count("login/etoken"));
  }
}

/*
 * Tests of what SSOAuthManager gives an app: the token, both directly and by callback, the user
 * info, and logout. They also check how SSOAuthConfig reads its settings from the map_sso_config
 * resource.
 */
package cn.com.talletia.android.securityauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.request.SSOLoginHttpRequest;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

/** What apps ask SSOAuthManager for, and the library's settings from map_sso_config. */
public class SSOAuthManagerTest extends SsoTestBase {

  @Test
  public void tokenUserInfoAndLogout() throws Exception {
    installMoa();
    signIn();
    SSOAuthManager manager = new SSOAuthManager(app);
    String token = authData().getToken();
    assertEquals(token, manager.getToken());
    // The callback form passes the token and an expiring flag, which is false after a fresh
    // sign-in.
    manager.getToken((t, expiring) -> heard.add(t + "/" + expiring));
    assertEquals(token + "/false", heard.get(0));
    assertEquals(USER, manager.getUserInfo().getUID());

    assertFalse(manager.logout()); // only MOA's process may sign out
    assertNotNull(authData());
    // The Robolectric process name is switched to MOA's package so that logout is allowed, then
    // restored in finally for other tests.
    ShadowApplication.setProcessName(MOA);
    try {
      assertTrue(manager.logout());
    } finally {
      ShadowApplication.setProcessName(app.getPackageName());
    }
    // After logout the auth file is gone and getToken returns null.
    assertNull(authData());
    assertNull(manager.getToken()); // and MOA is asked to sign in
    assertEquals(MOA, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
  }

  @Test
  public void savingUserAndTokenWithoutAuthFileChangesNothing() {
    // With no auth file, saving the user id and token leaves no token in preferences.
    new SSOAuthManager(app).saveUserIdAndTokenToSP(app);
    assertNull(SecurityAuthUtils.readToken(app));
  }

  @Test
  public void configReadsMapSsoConfig() {
    SSOAuthConfig.config(app, new ResourceUtil(app));
    assertEquals("auth.example", SSOAuthConfig.getIp());
    assertEquals("443", SSOAuthConfig.getPort());
    assertTrue(SSOAuthConfig.getAuthServerHttpsFlag());
    assertEquals(MOA, SSOAuthConfig.getMoaPackageName());
    assertEquals(MOA, SSOAuthManager.getMoaPackageNameFromSSOConfigXml(app));
    // The login url is built from the configured https flag, host and port, followed by the
    // basic-login path.
    assertEquals("https://auth.example:443/emp/zte-itp-emp-sso/login/basic", new SSOLoginHttpRequest().genRequestUrl());
  }
}

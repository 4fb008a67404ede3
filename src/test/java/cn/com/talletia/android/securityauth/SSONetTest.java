/*
 * Tests of three SSO network pieces: globalAccess storing the domain list and its version,
 * SSOCheckNetManager picking the domain that answers, and the headers SSOInterceptor adds to
 * requests. Static singletons are reset by reflection first, since each keeps its state for the
 * whole process.
 */
package cn.com.talletia.android.securityauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.http.interceptor.SSOInterceptor;
import cn.com.talletia.android.securityauth.http.response.SSOAccessHttpResponseHandler;
import cn.com.talletia.android.securityauth.manager.SSOCheckNetManager;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import stubs.server.StubServers;

/** The domain list, the domain probe and the headers every SSO request carries. */
public class SSONetTest extends SsoTestBase {

  @Test
  public void globalAccessSavesDomainList() throws Exception {
    // The stub answers version 7 with accesscode=domain pairs. The saved list keeps the domains in
    // order, and choosing access code eu selects auth.example.
    server.domains("7", "cn=mdm.vendor.example", "eu=auth.example");
    new SSOAppService(app).globalAccess(app, new SSOAccessHttpResponseHandler(app));
    // The wait keys on the saved version as the sign that the response has been handled.
    StubServers.idleUntil(() -> "7".equals(SecurityAuthUtils.readGlobalDomainVersionFromSP(app)));
    assertEquals(Arrays.asList("mdm.vendor.example", "auth.example"), SecurityAuthUtils.readSelectedDomainIPList(app));
    SecurityAuthUtils.saveSelectedDomainIPByAccessCode(app, "eu");
    assertEquals("auth.example", SecurityAuthUtils.readSelectedDomainIP(app));
  }

  @Test
  public void checkNetSelectsAnsweringDomain() throws Exception {
    setStatic(SSOCheckNetManager.class, "netManager", null); // the check runs once per process
    setStatic(SSOCheckNetManager.class, "isHasCheckNet", false);
    // mdm.corp.example has no SSO service here (404); auth.example answers
    SecurityAuthUtils.saveSelectedDomainIPList(app, new ArrayList<>(Arrays.asList("mdm.corp.example", "auth.example")));
    // checkNet probes the saved domains and stores auth.example, the one that answers.
    SSOCheckNetManager.getInstance(app).checkNet();
    StubServers.idleUntil(() -> "auth.example".equals(SecurityAuthUtils.readSelectedDomainIP(app)));
  }

  @Test
  public void interceptorHeadersReachServer() throws Exception {
    setStatic(SSOInterceptor.class, "interceptor", null); // the singleton keeps its first context
    SecurityAuthUtils.saveUserId(app, USER);
    SecurityAuthUtils.saveLanguage(app, "en");
    // Installs a client carrying the interceptor so globalAccess goes through it. The client is
    // reset to null in finally so the interceptor does not carry into other tests.
    OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(SSOInterceptor.getInstance(app)).build());
    try {
      new SSOAppService(app).globalAccess(app, new SSOAccessHttpResponseHandler(app));
      StubServers.idleUntil(() -> server.last("global/access") != null);
    } finally {
      OkHttpUtils.initClient(null);
    }
    RecordedRequest request = server.last("global/access");
    assertEquals("mdm.vendor.example", request.getHeader("Host"));
    // The user and language headers carry the values saved above. X-Itp-Value starts with
    // appVersion= and ends with the device model and OS release.
    assertEquals(USER, request.getHeader("X-Emp-No"));
    assertEquals("en", request.getHeader("X-Lang-Id"));
    String itp = request.getHeader("X-Itp-Value");
    assertTrue(itp, itp.startsWith("appVersion=")
        && itp.endsWith(";deviceType=" + Build.MODEL + ";systemVersion=" + Build.VERSION.RELEASE));
  }
}

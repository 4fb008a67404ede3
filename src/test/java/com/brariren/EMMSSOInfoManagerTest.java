/*
 * Checks appLaunchWithAppId as JS reaches it, on top of SsoTestBase, which supplies app, APP_ID,
 * USER, installMoa, signIn, authData and server. Each module() call builds a context whose event
 * emitter records every event name in order, and each non-null data map by name. It then takes the
 * first module CommPackage creates. The tests cover a signed-in user, who gets one VerifySuccess,
 * and a missing MOA, which gives onMOANotInstalled.
 */
package com.brariren;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.com.talletia.android.securityauth.SsoTestBase;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StubServers;

/** appLaunchWithAppId through CommPackage's SSO module, as JS calls it. */
public class EMMSSOInfoManagerTest extends SsoTestBase {
  /**
   * Thread-safe collections, since events can arrive off the test thread while the test reads
   * them.
   */
  private final List<String> events = new CopyOnWriteArrayList<>();
  private final Map<String, Map<String, Object>> eventData = new ConcurrentHashMap<>();

  private EMMSSOInfoManager module() {
    ReactApplicationContext context = new ReactApplicationContext(app);
    context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
      if (data != null) {
        eventData.put(name, ((WritableMap) data).toHashMap());
      }
      events.add(name);
    });
    // The cast relies on EMMSSOInfoManager being first in CommPackage's list.
    return (EMMSSOInfoManager) new CommPackage().createNativeModules(context).get(0);
  }

  @Test
  public void signedInUserIsVerified() throws Exception {
    installMoa();
    signIn();
    module().appLaunchWithAppId(APP_ID);
    StubServers.idleUntil(() -> events.contains("VerifySuccess"));
    // Exactly one event, so nothing else is sent before or after VerifySuccess.
    assertEquals(singletonList("VerifySuccess"), events);
    assertEquals(USER, eventData.get("VerifySuccess").get("userId"));
    assertEquals(authData().getToken(), eventData.get("VerifySuccess").get("token"));
    // Verification makes exactly one request to token/client.
    assertEquals(1, server.count("token/client"));
  }

  @Test
  public void withoutMoaJsHearsNotInstalled() {
    module().appLaunchWithAppId(APP_ID);
    // Checked with no wait, so this event is sent before appLaunchWithAppId returns.
    assertEquals(singletonList("onMOANotInstalled"), events);
  }
}

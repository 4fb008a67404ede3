/*
 * Checks checkUpdateVersion through the module CommPackage creates. The servers start once per
 * class. Each test registers a fresh UpdateServer and sets this app's versionName to 2.9.5, the
 * version the module reports. It then reads the module from CommPackage's mUpdateManager field.
 * Outcomes show up as event names in events, as an AlertDialog from ShadowAlertDialog, or as an
 * intent started from the activity. The cases are an equal version, an unknown app, a newer
 * optional version, a forced one and a server error.
 */
package com.brariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import stubs.server.StubServers;
import stubs.server.UpdateServer;

/** checkUpdateVersion through the module CommPackage hands to React Native. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionManagerTest {

  private final List<String> events = new ArrayList<>();
  private UpdateServer server;
  private Activity activity;
  private UpdateVersionManager module;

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
    // A fresh UpdateServer per test, so a version set by one test is not seen by the next.
    server = new UpdateServer().register();
    Application app = RuntimeEnvironment.getApplication();
    // The app's own version. The request sends it as version_name, and it is the value the latest
    // version is compared against.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.9.5";
    ReactApplicationContext context = new ReactApplicationContext(app);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    context.onHostResume(activity);
    context.setJSModule(RCTDeviceEventEmitter.class, (name, data) -> events.add(name));
    CommPackage commPackage = new CommPackage();
    commPackage.createNativeModules(context);
    // The module is read from the package's field rather than picked from the returned list.
    module = commPackage.mUpdateManager;
  }

  @Test
  public void sameVersionIsNotNew() throws Exception {
    // An equal version counts as not new: one onNotHasNewVersion event and no dialog.
    server.setLatestVersion("app.one", "2.9.5", "https://mdm.corp.example/app.apk", false, "fixes");
    module.checkUpdateVersion("app.one");
    StubServers.idleUntil(() -> !events.isEmpty());
    assertEquals("[onNotHasNewVersion]", events.toString());
    assertEquals("app.one", StubServers.text(server.lastRequest(), "app_id"));
    assertEquals("2.9.5", StubServers.text(server.lastRequest(), "version_name"));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void unknownAppAnswers0005AndCountsAsNoNewVersion() throws Exception {
    // No version is set for this app id, and the module reports that as no new version.
    module.checkUpdateVersion("app.unknown");
    StubServers.idleUntil(() -> !events.isEmpty());
    assertEquals("[onNotHasNewVersion]", events.toString());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void newerVersionIsOfferedInADialog() throws Exception {
    // 2.10.0 is newer than 2.9.5 when compared number by number
    server.setLatestVersion("app.one", "2.10.0", "https://mdm.corp.example/app-2.10.0.apk", false, "new screens");
    module.checkUpdateVersion("app.one");
    StubServers.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("new screens", shadowOf(dialog).getMessage().toString());
    // While the update dialog is showing, no event has been sent to JS.
    assertTrue(events.isEmpty());

    // Cancelling an optional update only writes a log line; JS still hears nothing.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    StubServers.idleUntil(() -> !dialog.isShowing());
    assertTrue(ShadowLog.getLogsForTag("UpdateVersionManager").stream()
        .anyMatch(item -> item.msg.equals("onCancelNewOptionVersion...")));
    assertTrue(events.isEmpty());
  }

  @Test
  public void forcedUpdateCannotBeCancelledAndOpensTheDownload() throws Exception {
    server.setLatestVersion("app.one", "3.0", "https://mdm.corp.example/app-3.0.apk", true, "required");
    module.checkUpdateVersion("app.one");
    StubServers.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // A forced update hides the cancel button, leaving the positive button as the only way out.
    assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    StubServers.idleUntil(() -> !dialog.isShowing());
    // The positive button opens the download address as a view intent from the current activity.
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("https://mdm.corp.example/app-3.0.apk", opened.getDataString());
  }

  @Test
  public void serverErrorIsShownInADialog() throws Exception {
    // Replaces the update host's handler with a 503 response whose body is "busy".
    StubServers.register(UpdateServer.HOST, request -> new MockResponse().setResponseCode(503).setBody("busy"));
    module.checkUpdateVersion("app.one");
    StubServers.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The error dialog shows the app id as its title and the response body as its message, and no
    // event is sent.
    assertEquals("app.one", shadowOf(dialog).getTitle().toString());
    assertEquals("busy", shadowOf(dialog).getMessage().toString());
    assertTrue(events.isEmpty());
  }
}

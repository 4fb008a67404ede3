/*
 * Checks four small bridge methods against a fresh module pair. start() builds a new context and
 * an activity launched by the given intent, then takes EMMSSOInfoManager and CommunicationManager
 * from CommPackage. Calling start() again replaces them, which is how two tests compare separate
 * launches. One shared callback appends each answer's first argument to answers, so answers are
 * indexed in call order.
 */
package com.brariren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.com.talletia.android.securityauth.config.SSOAuthConfig;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small bridge methods: playVideo, dataToJS, isMoaInstalled, getDid. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndLinkMethodsTest {
  private final List<Object> answers = new ArrayList<>();
  /**
   * Only args[0] is kept. A callback called with no arguments would throw
   * ArrayIndexOutOfBoundsException.
   */
  private final Callback callback = args -> answers.add(args[0]);
  private Activity activity;
  private EMMSSOInfoManager sso;
  private CommunicationManager communication;

  /** The modules CommPackage hands out, with an activity started by {@code intent} in front. */
  private void start(Intent intent) {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
    context.onHostResume(activity);
    for (NativeModule module : new CommPackage().createNativeModules(context)) {
      if (module instanceof EMMSSOInfoManager) {
        sso = (EMMSSOInfoManager) module;
      } else if (module instanceof CommunicationManager) {
        communication = (CommunicationManager) module;
      }
    }
  }

  @Test
  public void playVideoOpensLocalFileOrRemoteAddress() {
    start(new Intent());
    sso.playVideo("/sdcard/video/a.mp4", true);
    // The intent is read from the activity's queue, so playVideo starts it from the current
    // activity.
    Intent local = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, local.getAction());
    assertEquals(Uri.parse("file:///sdcard/video/a.mp4"), local.getData());
    assertEquals("video/mp4", local.getType());
    sso.playVideo("https://video.example/a.mp4", false);
    Intent remote = shadowOf(activity).getNextStartedActivity();
    assertEquals(Uri.parse("https://video.example/a.mp4"), remote.getData());
    assertEquals("video/mp4", remote.getType());
  }

  @Test
  public void dataToJsSendsTheDeepLinkOrNone() {
    start(new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?type=doc&id=42")));
    communication.dataToJS(callback);
    start(new Intent());
    communication.dataToJS(callback);
    // Traced: type=doc and id=42 give "doc;42;none;none;none", five fields with each absent one
    // set to "none". With no link the whole answer is "none".
    assertEquals("doc;42;none;none;none", answers.get(0));
    assertEquals("none", answers.get(1));
  }

  @Test
  public void isMoaInstalledAsksThePackageManager() {
    start(new Intent());
    // Asked once before MOA's package is installed and once after. The order of the answers
    // depends on this.
    communication.isMoaInstalled(callback);
    PackageInfo moa = new PackageInfo();
    moa.packageName = SSOAuthConfig.DEFAULT_MOA_PACKAGE_NAME;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(moa);
    communication.isMoaInstalled(callback);
    assertEquals(false, answers.get(0));
    assertEquals(true, answers.get(1));
  }

  @Test
  public void getDidGivesTheSameIdEveryTime() {
    start(new Intent());
    sso.getDid(callback);
    start(new Intent());
    sso.getDid(callback);
    assertNotNull(answers.get(0));
    assertFalse(answers.get(0).toString().isEmpty());
    // Two separate module instances give the same id, so the id does not belong to one instance.
    assertEquals(answers.get(0), answers.get(1));
  }
}

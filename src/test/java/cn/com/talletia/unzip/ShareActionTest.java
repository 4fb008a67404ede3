/*
 * Checks which channel EMMSSOInfoManager.shareAction picks for each share type, and what it hands
 * that channel. setUp clears the recorded Tencent shares, gives a ReactApplicationContext a
 * resumed activity, and takes the EMMSSOInfoManager from the modules CommPackage creates. For
 * WeChat and QQ the call starts a screen of this app rather than the target itself. followShare
 * checks that screen's class, creates it with the same intent, and returns the intent it starts
 * next, so the WeChat tests can read the extras sent out. For QQ the tests read the Tencent.Share
 * records. SMS is started directly as a view intent.
 */
package cn.com.talletia.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.brariren.CommPackage;
import com.brariren.EMMSSOInfoManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EMMSSOInfoManager.shareAction: 1, 2 WeChat; 3, 4 QQ; 5 SMS. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionTest {
  private static final String URL = "http://support.vendor.example/doc/7";
  private Application app;
  private EMMSSOInfoManager sso;

  @Before
  public void setUp() {
    // Tencent.SHARES is static, so shares recorded by an earlier test would shift the indices 0
    // and 1 read in qqFriendAndQzone.
    Tencent.SHARES.clear();
    app = RuntimeEnvironment.getApplication();
    ReactApplicationContext context = new ReactApplicationContext(app);
    // Makes the built activity the context's current one, as it is when JS calls the module.
    context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    // Keeps the last EMMSSOInfoManager found. If there is none, sso stays null and every test
    // fails with a NullPointerException.
    for (NativeModule module : new CommPackage().createNativeModules(context)) {
      if (module instanceof EMMSSOInfoManager) {
        sso = (EMMSSOInfoManager) module;
      }
    }
  }

  /** Runs the screen shareAction started; returns the intent that screen started in turn. */
  private Intent followShare(Class<? extends Activity> screen) {
    // getNextStartedActivity removes the intent from the application's queue, so the second call
    // below sees only what the created screen started.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(screen.getName(), started.getComponent().getClassName());
    // Only create() runs, so the screen must start its outgoing intent from onCreate for the next
    // call to find it.
    Robolectric.buildActivity(screen, started).create();
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void weChatFriendWebPageAndMomentsVideo() {
    // Type 1 with a web page, then type 2 with a video. The assertions show type 1 maps to
    // WXSceneSession and type 2 to WXSceneTimeline.
    sso.shareAction(1, "Title", "Text", URL, WXEntryActivity.FILE_TYPE_WEBPAGE);
    Bundle page = followShare(WXEntryActivity.class).getExtras();
    sso.shareAction(2, "Title", "Text", URL, WXEntryActivity.FILE_TYPE_VIDEO);
    Intent wechat = followShare(WXEntryActivity.class);
    Bundle video = wechat.getExtras();

    assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
    assertEquals(SendMessageToWX.Req.WXSceneSession, page.getInt("_wxapi_sendmessagetowx_req_scene"));
    assertTrue(page.getString("_wxobject_identifier_").endsWith("WXWebpageObject"));
    assertEquals(URL, page.getString("_wxwebpageobject_webpageUrl"));
    assertEquals("Title", page.getString("_wxobject_title"));
    // Only checks that the thumbnail bytes are present, not their content.
    assertTrue("img_share_icon as thumb", page.getByteArray("_wxobject_thumbdata").length > 0);
    assertEquals(SendMessageToWX.Req.WXSceneTimeline, video.getInt("_wxapi_sendmessagetowx_req_scene"));
    assertTrue(video.getString("_wxobject_identifier_").endsWith("WXVideoObject"));
    assertEquals(URL, video.getString("_wxvideoobject_videoUrl"));
  }

  @Test
  public void qqFriendAndQzone() {
    // Each QQ share appends one Tencent.Share in call order: index 0 is the type 3 audio share to
    // "qq", index 1 the type 4 web page share to "qzone".
    sso.shareAction(3, "Title", "Text", URL, QQShareActivity.FILE_TYPE_AUDIO);
    followShare(QQShareActivity.class);
    sso.shareAction(4, "Title", "Text", URL, QQShareActivity.FILE_TYPE_WEBPAGE);
    followShare(QQShareActivity.class);

    assertEquals(2, Tencent.SHARES.size());
    Tencent.Share qq = Tencent.SHARES.get(0);
    assertEquals("qq", qq.target);
    assertEquals(ShareInfo.QQ_APPID, qq.appId);
    assertEquals(2, qq.params.getInt("req_type"));
    assertEquals(URL, qq.params.getString("audio_url"));
    assertEquals(ShareInfo.ICON_URL, qq.params.getString("imageUrl"));
    assertEquals("Text", qq.params.getString("summary"));
    Tencent.Share qzone = Tencent.SHARES.get(1);
    assertEquals("qzone", qzone.target);
    assertEquals(1, qzone.params.getInt("req_type"));
    assertEquals(URL, qzone.params.getString("targetUrl"));
    // Qzone takes its image URLs as a list, while the QQ share above takes a single string under
    // the same key.
    assertEquals(Collections.singletonList(ShareInfo.ICON_URL), qzone.params.getStringArrayList("imageUrl"));
    assertEquals("Title", qzone.params.getString("title"));
  }

  @Test
  public void smsCarriesTitleTextAndLink() {
    sso.shareAction(5, "Title", "Text", URL, 0);
    // SMS has no screen in between, so the intent is read straight from the queue instead of
    // through followShare.
    Intent sms = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, sms.getAction());
    assertEquals("vnd.android-dir/mms-sms", sms.getType());
    // The body is title, text and link joined with no separator, e.g. "Title" + "Text" + URL.
    assertEquals("TitleText" + URL, sms.getStringExtra("sms_body"));
  }
}

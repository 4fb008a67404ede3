/*
 * Runs the sign-history flow end to end under Robolectric against a stub sign server. The setup is
 * a policy with two published versions and a user who signed only version 1. A React bridge call
 * opens the history list, and the test then opens the newest version's detail page, accepts it and
 * revokes it. Robolectric only records the activities the code under test starts, so the test
 * builds each one from its recorded intent before going on. Each asynchronous step is awaited with
 * StubServers.idleUntil, polling until the server or the views reach the expected state.
 */
package cn.com.talletia.android.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brariren.CommPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.com.talletia.android.sign.config.SignHelper;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.view.SignActivity;
import cn.com.talletia.android.sign.view.SignHistoryActivity;
import cn.com.talletia.android.sign.view.SignHistoryDetailActivity;
import cn.com.talletia.android.sign.widget.CommomDialog;
import stubs.server.SignServer;
import stubs.server.StubServers;

/** CommunicationManager.showSignHistory: the versions, a version's page accepting, then revoking. */
@RunWith(RobolectricTestRunner.class)
public class SignHistoryTest {

  @BeforeClass
  public static void startServers() throws Exception {
    // Started once for the class; the test registers its own SignServer under SignServer.HOST
    // before any request is made.
    StubServers.start();
  }

  @AfterClass
  public static void stopServers() throws Exception {
    StubServers.stop();
  }

  /**
   * Polls until `from` has started some activity, then checks that the intent targets `expected`;
   * the one-slot array lets the lambda hand the intent back out.
   */
  static Intent nextStarted(Activity from, Class<?> expected) throws InterruptedException {
    final Intent[] started = new Intent[1];
    // getNextStartedActivity removes the intent it returns, so a later call on the same activity
    // waits for a newer start instead of seeing this one again.
    StubServers.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
    assertEquals(expected.getName(), started[0].getComponent().getClassName());
    return started[0];
  }

  /**
   * Forces a measure and layout pass at a fixed 1080 by 1920 pixel size so the layout manager
   * binds rows before findViewByPosition looks them up. Because it runs inside idleUntil at the
   * reload step, each poll lays out whatever the adapter currently holds.
   */
  static View row(RecyclerView list, int position) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list.getLayoutManager().findViewByPosition(position);
  }

  @Test
  public void showSignHistoryListsVersionsAcceptsAndRevokes() throws Exception {
    // Publishes versions 1 and 2 of sysH, each with a Chinese and an English body, and records uH
    // against version 1 with status 1, the same value server.status reads back after accepting.
    SignServer server = new SignServer()
        .publish("sysH", "1", "<p>一</p>", "<p>one</p>")
        .publish("sysH", "2", "<p>二</p>", "<p>two</p>")
        .record("uH", "sysH", "1", 1);
    StubServers.register(SignServer.HOST, server);
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // the app's sign-in check first saves account, system and area (SignActivity then opens for v2)
    SignHelper.init(host, "uH", "sysH", "GDPR", 0, "settings", "2", new SignCallBackToApplication() {
      @Override
      public void onSuccess(String result) {
      }

      @Override
      public void onFailed(String message) {
      }
    });
    // Takes that start off the host's queue, so the later nextStarted on host finds only the
    // history page.
    nextStarted(host, SignActivity.class);

    ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    react.onHostResume(host);
    // get(2) takes the third module CommPackage creates; onHostResume above makes host the current
    // activity, and the history page is later found among host's starts.
    NativeModule comm = new CommPackage().createNativeModules(react).get(2);
    SignHelperTest.call(comm, "showSignHistory");
    SignHistoryActivity history = Robolectric
        .buildActivity(SignHistoryActivity.class, nextStarted(host, SignHistoryActivity.class)).setup().get();
    final RecyclerView list = history.findViewById(R.id.sign_history_list);
    // The list fills asynchronously from the server, one row per published version, so the test
    // waits for both rows.
    StubServers.idleUntil(() -> list.getAdapter().getItemCount() == 2);
    // Row 0 is the newest version (2): it shows the latest-version marker and no signing data. Row
    // 1 (version 1, signed) shows the reverse.
    View latest = row(list, 0);
    assertEquals("Privacy Policy version: 2", ((TextView) latest.findViewById(R.id.sign_versioncode)).getText().toString());
    assertEquals(View.VISIBLE, latest.findViewById(R.id.lin_lastest_version).getVisibility());
    assertEquals(View.GONE, latest.findViewById(R.id.lin_sign_data).getVisibility());
    assertEquals(View.GONE, row(list, 1).findViewById(R.id.lin_lastest_version).getVisibility());
    assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lin_sign_data).getVisibility());

    latest.performClick();
    SignHistoryDetailActivity detail = Robolectric
        .buildActivity(SignHistoryDetailActivity.class, nextStarted(history, SignHistoryDetailActivity.class))
        .setup().get();
    // The unsigned version's page offers the accept/reject choice, and its WebView gets the
    // English body rather than the Chinese one.
    assertEquals(View.VISIBLE, detail.findViewById(R.id.sign_choose).getVisibility());
    assertEquals("<p>two</p>",
        shadowOf((android.webkit.WebView) detail.findViewById(R.id.sign_detail_webview)).getLastLoadDataWithBaseURL().data);
    detail.findViewById(R.id.sign_agree).performClick();
    // Accepting is confirmed only once the server holds status 1 for uH's version 2.
    StubServers.idleUntil(() -> Integer.valueOf(1).equals(server.status("uH", "sysH", "2")));
    // the page switches to revoke, the app hears it, and the list reloads with v2 signed
    StubServers.idleUntil(() -> row(list, 0).findViewById(R.id.lin_sign_data).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, detail.findViewById(R.id.sign_revoke).getVisibility());
    assertTrue(ShadowLog.getLogsForTag("CommunicationManager").get(0).msg.startsWith("onSuccess"));

    // The revoke button only opens a confirmation dialog; the server still holds status 1 until
    // the dialog is confirmed.
    detail.findViewById(R.id.sign_revoke_btn).performClick();
    CommomDialog dialog = (CommomDialog) ShadowDialog.getLatestDialog();
    assertEquals(Integer.valueOf(1), server.status("uH", "sysH", "2"));
    dialog.findViewById(R.id.sign_dialog_confirm).performClick();
    // After confirmation the server drops the status to 0. The detail page starts SignActivity in
    // a new task with the finishApp extra and finishes itself. A SignActivity built from that
    // intent finishes at once.
    StubServers.idleUntil(() -> Integer.valueOf(0).equals(server.status("uH", "sysH", "2")));
    Intent close = nextStarted(detail, SignActivity.class);
    assertEquals("finishApp", close.getStringExtra("finishApp"));
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, close.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    assertTrue(detail.isFinishing());
    assertTrue(Robolectric.buildActivity(SignActivity.class, close).setup().get().isFinishing());
  }
}

/*
 * Robolectric tests of EMMConfigManager's config download and its cache file, run against a stub
 * EMM config server. Each test registers a fresh server holding one user's config and builds a
 * manager over the test application. It then drives downloads that either reach the server or are
 * answered from the cache file on external storage. Downloads that run in the background are
 * awaited by idling StubServers until a saved value or a handler's finish count appears. The
 * static expiry is restored after each test because one test makes it negative.
 */
package cn.com.talletia.android.emm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponse;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponseHandler;
import cn.com.talletia.android.emm.config.vo.EMMConfigData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.EmmConfigServer;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class EMMConfigManagerTest {

  private static final String HOST = EmmConfigServer.HOST;
  private static final String PORT = EmmConfigServer.PORT;

  private EmmConfigServer server;
  private EMMConfigManager manager;
  /**
   * Shared by every handler() built in a test, it counts onFinish calls across downloads so a test
   * can wait for the nth completion.
   */
  private final AtomicInteger finished = new AtomicInteger();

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
    // The cache file sits under the external storage directory, as the listFiles check shows, so
    // storage is reported as mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    server = new EmmConfigServer().register()
        .setUserConfig("u100", Collections.singletonMap("vpn", "on"));
    manager = new EMMConfigManager(RuntimeEnvironment.getApplication());
  }

  @After
  public void resetExpiry() {
    // Resets the static expiry to one day (24 × 60 × 60 × 1000 = 86,400,000 ms). Without this, the
    // negative value set in expiredCacheIsFetchedAgain would carry into later tests.
    EMMConfigManager.setExpTimeMils(86400000L);
  }

  /** A caller's handler: counts onFinish, as the app would wait for it. */
  private EMMConfigHttpResponseHandler<EMMConfigHttpResponse> handler() {
    return new EMMConfigHttpResponseHandler<EMMConfigHttpResponse>(false) {
      @Override
      public void onFinish() {
        // super.onFinish runs first, so the handler's own finish work is done before the count
        // goes up.
        super.onFinish();
        finished.incrementAndGet();
      }
    };
  }

  private String saved(String key) {
    // Returns null while no cache file can be read, so a test can poll it until a download has
    // been saved.
    EMMConfigData data = manager.readEMMConfigDataFromFile(HOST, PORT);
    return data == null ? null : data.getConfigs().get(key);
  }

  @Test
  public void downloadsOnceAndReadsTheCacheWithinADay() throws Exception {
    assertNull(manager.readEMMConfigDataFromFile(HOST, PORT));
    manager.downloadConfig("u100", false, HOST, PORT);
    StubServers.idleUntil(() -> saved("vpn") != null);
    assertEquals("on", saved("vpn"));
    assertEquals(HOST, manager.readEMMConfigDataFromFile(HOST, PORT).getConfigServerIp());
    File[] files = new File(Environment.getExternalStorageDirectory(), ".cn.com.talletia.emm.config").listFiles();
    assertEquals(1, files.length);
    // The cache is not plain text: read as ISO-8859-1, each byte becomes one char, yet the key
    // "vpn" does not appear.
    assertFalse(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1).contains("vpn"));

    server.setUserConfig("u100", Collections.singletonMap("vpn", "off"));
    // Within the expiry, this download is answered from the cache at once. The finish count is
    // already 1 with no wait, the server has still seen only one request, and the stale "on"
    // remains though the server now holds "off".
    manager.downloadConfig("u100", false, HOST, PORT, handler());
    assertEquals(1, finished.get());
    assertEquals(1, server.requests());
    assertEquals("on", saved("vpn"));

    // The trailing true sends the download to the server despite a valid cache, so a second
    // request brings back "off".
    manager.downloadConfig("u100", false, HOST, PORT, handler(), true);
    StubServers.idleUntil(() -> finished.get() == 2);
    assertEquals(2, server.requests());
    assertEquals("off", saved("vpn"));
  }

  @Test
  public void expiredCacheIsFetchedAgain() throws Exception {
    // saved entries are stamped as already expired
    EMMConfigManager.setExpTimeMils(-60000L);
    manager.downloadConfig("u100", false, HOST, PORT);
    StubServers.idleUntil(() -> saved("vpn") != null);

    // Because the saved entry is already expired, a handler download goes back to the server: the
    // count is 2 requests, where the within-a-day test stays at 1.
    manager.downloadConfig("u100", false, HOST, PORT, handler());
    StubServers.idleUntil(() -> finished.get() == 1);
    assertEquals(2, server.requests());
  }
}

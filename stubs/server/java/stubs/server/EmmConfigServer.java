/*
 * Stand-in for the company's EMM config server: plain http, reached at the address the app gives
 * EMMConfigManager (here mdm.vendor.example, port 80); answers the "emm/config/download" request
 * with the config entries the test or example set for the user id it sends.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class EmmConfigServer implements StubServers.Service {

  public static final String HOST = "mdm.vendor.example";
  public static final String PORT = "80";
  private static final String PATH = "/emm/config/download";

  private final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
  private final AtomicInteger requests = new AtomicInteger();

  /** Registers this server for {@link #HOST}; returns it. */
  public EmmConfigServer register() {
    StubServers.register(HOST, this);
    return this;
  }

  /** Sets the config entries served to {@code ssoUserId}. */
  public EmmConfigServer setUserConfig(String ssoUserId, Map<String, String> entries) {
    configs.put(ssoUserId, new HashMap<>(entries));
    return this;
  }

  /** How many config requests reached this server. */
  public int requests() {
    return requests.get();
  }

  @Override
  public MockResponse serve(RecordedRequest request) {
    if (!"POST".equals(request.getMethod()) || !PATH.equals(request.getPath())) {
      return new MockResponse().setResponseCode(404);
    }
    requests.incrementAndGet();
    JsonObject body = StubServers.body(request);
    Map<String, String> entries = configs.get(String.valueOf(StubServers.text(body, "ssoUserId")));
    if (entries == null) {
      return StubServers.reply("0004", "no config for this user", null);
    }
    return StubServers.reply("0000", "success", Collections.singletonMap("configs", entries));
  }
}

/*
 * Stand-in for the company's app update server (mdm.corp.example, path emp/app-update): keeps the
 * latest version of each app as the test or example gives it and answers AppUpdateManager's
 * "version/latest" request for the app id it sends; an app id it doesn't know answers code "0005".
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class UpdateServer implements StubServers.Service {

  public static final String HOST = "mdm.corp.example";
  private static final String PATH = "/emp/app-update/version/latest";

  private final Map<String, Map<String, Object>> latest = new ConcurrentHashMap<>();
  private volatile JsonObject lastRequest;

  /** Registers this server for {@link #HOST}; returns it. */
  public UpdateServer register() {
    StubServers.register(HOST, this);
    return this;
  }

  /** Publishes {@code versionName} as the latest version of {@code appId}. */
  public UpdateServer setLatestVersion(
      String appId, String versionName, String downloadUrl, boolean forceUpdate, String description) {
    Map<String, Object> bo = new HashMap<>();
    bo.put("versionName", versionName);
    bo.put("downloadUrl", downloadUrl);
    bo.put("forceUpdate", forceUpdate);
    bo.put("description", description);
    latest.put(appId, bo);
    return this;
  }

  /** The body of the last version request (app_id, version_name, os), or null. */
  public JsonObject lastRequest() {
    return lastRequest;
  }

  @Override
  public MockResponse serve(RecordedRequest request) {
    if (!"POST".equals(request.getMethod()) || !PATH.equals(request.getPath())) {
      return new MockResponse().setResponseCode(404);
    }
    JsonObject body = StubServers.body(request);
    lastRequest = body;
    Map<String, Object> bo = latest.get(String.valueOf(StubServers.text(body, "app_id")));
    if (bo == null) {
      return StubServers.reply("0005", "no version published for this app", null);
    }
    return StubServers.reply("0000", "success", bo);
  }
}

/*
 * Stand-in for the company's servers, on this machine: one HTTPS server on 127.0.0.1:443 and one
 * plain HTTP server on 127.0.0.1:80, reached by the host names the code names (test-hosts maps
 * them here). Each request goes to the service registered for its host name. Tests and the example
 * start it; nothing of it enters the app.
 */
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import cn.com.talletia.android.http.okhttp.OkHttpUtils;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StubServers {

  /** One company server: answers the requests sent to its host name. */
  public interface Service {
    MockResponse serve(RecordedRequest request) throws Exception;
  }

  /** The names in src/test/resources/test-hosts; the HTTPS certificate covers them all. */
  private static final String[] HOSTS = {
    "auth.example", "auth-test.example", "mdm.vendor.example", "mdm.corp.example", "sign.service.example"
  };
  private static final Gson GSON = new Gson();
  private static final Map<String, Service> SERVICES = new ConcurrentHashMap<>();
  private static final List<MockWebServer> RUNNING = new ArrayList<>();
  private static HandshakeCertificates serverCertificates;

  private StubServers() {
  }

  /** Starts both servers (a second call does nothing) and makes the JVM trust them. */
  public static synchronized void start() throws Exception {
    if (!RUNNING.isEmpty()) {
      return;
    }
    if (serverCertificates == null) {
      trustNewAuthority();
    }
    MockWebServer https = server();
    https.useHttps(serverCertificates.sslSocketFactory(), false);
    https.start(InetAddress.getByName("127.0.0.1"), 443);
    RUNNING.add(https);
    MockWebServer http = server();
    http.start(InetAddress.getByName("127.0.0.1"), 80);
    RUNNING.add(http);
  }

  /** Stops the servers and forgets the services, so the ports free up for the next class. */
  public static synchronized void stop() throws Exception {
    for (MockWebServer server : RUNNING) {
      server.shutdown();
    }
    RUNNING.clear();
    SERVICES.clear();
  }

  /** Sends what comes for {@code host} to {@code service}, replacing an earlier one. */
  public static void register(String host, Service service) {
    SERVICES.put(host, service);
  }

  /** A 200 reply whose body is {@code body} as JSON. */
  public static MockResponse json(Object body) {
    return new MockResponse().setHeader("Content-Type", "application/json").setBody(GSON.toJson(body));
  }

  /** The services' reply: {@code {"code": {"code", "msg"}, "bo"}}, without "bo" when it is null. */
  public static MockResponse reply(String code, String msg, Object bo) {
    Map<String, Object> codeObject = new LinkedHashMap<>();
    codeObject.put("code", code);
    codeObject.put("msg", msg);
    Map<String, Object> reply = new LinkedHashMap<>();
    reply.put("code", codeObject);
    reply.put("bo", bo);
    return json(reply);
  }

  /** The request's JSON body, or an empty object when it has none. */
  public static JsonObject body(RecordedRequest request) {
    JsonObject body = GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
    return body == null ? new JsonObject() : body;
  }

  /** A member of a JSON object as text, or null when absent. */
  public static String text(JsonObject object, String name) {
    return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
  }

  /**
   * Lets the app's callbacks, which land on the paused main looper, run until {@code done} holds;
   * fails after 20 seconds.
   */
  public static void idleUntil(BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 20_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("timed out waiting for the app");
      }
      Thread.sleep(10);
    }
  }

  private static MockWebServer server() {
    MockWebServer server = new MockWebServer();
    server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
        Service service = SERVICES.get(host);
        if (service == null) {
          return new MockResponse().setResponseCode(404).setBody("no service for " + host);
        }
        try {
          return service.serve(request);
        } catch (Exception e) {
          return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
      }
    });
    return server;
  }

  /** A throw-away CA made for this run (nothing committed), set as the JVM's only trust. */
  private static void trustNewAuthority() throws Exception {
    HeldCertificate root =
        new HeldCertificate.Builder().certificateAuthority(0).commonName("stub root").build();
    HeldCertificate.Builder leaf = new HeldCertificate.Builder().signedBy(root);
    for (String host : HOSTS) {
      leaf.addSubjectAlternativeName(host);
    }
    serverCertificates =
        new HandshakeCertificates.Builder().heldCertificate(leaf.build(), root.certificate()).build();
    KeyStore trust = KeyStore.getInstance("JKS");
    trust.load(null, null);
    trust.setCertificateEntry("stub-root", root.certificate());
    File trustFile = File.createTempFile("stub-trust", ".jks");
    trustFile.deleteOnExit();
    try (OutputStream out = new FileOutputStream(trustFile)) {
      trust.store(out, "changeit".toCharArray());
    }
    System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
    System.setProperty("javax.net.ssl.trustStoreType", "JKS");
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    // A shared client built before this point keeps the old trust: the next request builds anew.
    OkHttpUtils.initClient(null);
  }
}

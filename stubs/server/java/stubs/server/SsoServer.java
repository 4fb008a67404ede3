/*
 * Stand-in for the company's SSO sign-in server (the service under the securityauth requests'
 * webServicePath): signs users in from the etoken the app sends, issues tokens and secret keys, renews
 * them, verifies tokens, answers the domain list and the plain-http "info" probe. Users are given
 * by the test or example; every answer is worked out from the request (no canned answers).
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SsoServer implements StubServers.Service {

  /** The names the code reaches it at: the default selected domain and the default SSO host. */
  public static final String[] HOSTS = {"mdm.vendor.example", "auth.example"};
  /** Reply codes: success, wrong user/password/etoken, unknown secret key, unknown or expired token. */
  public static final String OK = "0000";
  public static final String BAD_LOGIN = "1001";
  public static final String BAD_SECRET = "1002";
  public static final String BAD_TOKEN = "1003";

  private static final String PATH = "/emp/zte-itp-emp-sso/";
  /** The etoken key scheme of cn.com.talletia.crypto.encdec.Encrypt: Base64(IV + AES/CBC). */
  private static final byte[] ETOKEN_KEY = "TalletiaSsoKey16".getBytes(StandardCharsets.UTF_8);

  private final Map<String, String[]> users = new ConcurrentHashMap<>();
  private final Map<String, String> secretKeys = new ConcurrentHashMap<>();
  private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
  private final List<RecordedRequest> received = new CopyOnWriteArrayList<>();
  private volatile long ttlSeconds = 7200;
  private volatile String domainVersion = "1";
  private volatile List<Map<String, String>> domains = domainList("default=mdm.vendor.example");

  /** Adds a user who may sign in with {@code password}; the profile goes back with each sign-in. */
  public SsoServer addUser(String id, String password, String name, String nameEn, String mobile) {
    users.put(id, new String[] {password, name, nameEn, mobile});
    return this;
  }

  /** Lifetime, in seconds, of the tokens issued from now on (default 7200). */
  public SsoServer ttl(long seconds) {
    ttlSeconds = seconds;
    return this;
  }

  /** The domain list and its version; each entry is "accessCode=hostName". */
  public SsoServer domains(String version, String... entries) {
    domainVersion = version;
    domains = domainList(entries);
    return this;
  }

  /** Serves {@link #HOSTS} (replacing what served them before). */
  public SsoServer register() {
    for (String host : HOSTS) {
      StubServers.register(host, this);
    }
    return this;
  }

  /** How many requests went to {@code method} (e.g. "token/client"). */
  public int count(String method) {
    int n = 0;
    for (RecordedRequest request : received) {
      n += (PATH + method).equals(request.getRequestUrl().encodedPath()) ? 1 : 0;
    }
    return n;
  }

  /** The last request that went to {@code method}, or null. */
  public RecordedRequest last(String method) {
    RecordedRequest last = null;
    for (RecordedRequest request : received) {
      last = (PATH + method).equals(request.getRequestUrl().encodedPath()) ? request : last;
    }
    return last;
  }

  @Override
  public MockResponse serve(RecordedRequest request) throws Exception {
    received.add(request);
    String path = request.getRequestUrl().encodedPath();
    if (!path.startsWith(PATH)) {
      return new MockResponse().setResponseCode(404);
    }
    switch (path.substring(PATH.length())) {
      case "info":
        return new MockResponse().setBody("ok");
      case "global/access":
        Map<String, Object> bo = new LinkedHashMap<>();
        bo.put("version", domainVersion);
        bo.put("list", domains);
        return StubServers.reply(OK, "success", bo);
      case "login/basic":
        return login(StubServers.body(request), false);
      case "login/etoken":
        return login(StubServers.body(request), true);
      case "token/client":
        return token(StubServers.text(StubServers.body(request), "token"));
      default:
        return new MockResponse().setResponseCode(404);
    }
  }

  /** login/basic: the etoken holds id and password; login/etoken: id and the secret key issued. */
  private MockResponse login(JsonObject body, boolean renew) {
    String[] pair = decrypt(StubServers.text(body, "etoken"));
    String[] user = pair == null ? null : users.get(pair[0]);
    if (user == null) {
      return StubServers.reply(BAD_LOGIN, "wrong user or password", null);
    }
    if (renew && !pair[0].equals(secretKeys.get(pair[1]))) {
      return StubServers.reply(BAD_SECRET, "secret key not valid", null);
    }
    if (!renew && !user[0].equals(pair[1])) {
      return StubServers.reply(BAD_LOGIN, "wrong user or password", null);
    }
    String secretKey = renew ? pair[1] : UUID.randomUUID().toString();
    secretKeys.put(secretKey, pair[0]);
    String token = UUID.randomUUID().toString();
    tokens.put(token, new Object[] {pair[0], System.currentTimeMillis() + ttlSeconds * 1000});
    Map<String, Object> bo = new LinkedHashMap<>();
    bo.put("token", token);
    bo.put("secret_key", secretKey);
    bo.put("ttl", String.valueOf(ttlSeconds));
    bo.put("user", profile(pair[0]));
    return StubServers.reply(OK, "success", bo);
  }

  private MockResponse token(String token) {
    Object[] issued = token == null ? null : tokens.get(token);
    if (issued == null || System.currentTimeMillis() > (Long) issued[1]) {
      return StubServers.reply(BAD_TOKEN, "token not valid", null);
    }
    Map<String, Object> bo = new LinkedHashMap<>();
    bo.put("user", profile((String) issued[0]));
    return StubServers.reply(OK, "success", bo);
  }

  private Map<String, String> profile(String id) {
    String[] user = users.get(id);
    Map<String, String> profile = new LinkedHashMap<>();
    profile.put("user_id", id);
    profile.put("user_name", user[1]);
    profile.put("user_name_en", user[2]);
    profile.put("mobile", user[3]);
    return profile;
  }

  /** The etoken's "id:secret" split at the first ':', or null when it doesn't decrypt. */
  private static String[] decrypt(String etoken) {
    try {
      byte[] all = Base64.getDecoder().decode(etoken);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ETOKEN_KEY, "AES"),
          new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
      String text = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
      int colon = text.indexOf(':');
      return colon < 0 ? null : new String[] {text.substring(0, colon), text.substring(colon + 1)};
    } catch (Exception e) {
      return null;
    }
  }

  private static List<Map<String, String>> domainList(String... entries) {
    List<Map<String, String>> list = new ArrayList<>();
    for (String entry : entries) {
      Map<String, String> item = new LinkedHashMap<>();
      item.put("domain", entry.substring(0, entry.indexOf('=')));
      item.put("ip", entry.substring(entry.indexOf('=') + 1));
      list.add(item);
    }
    return list;
  }
}

/*
 * Stand-in for the company's privacy-agreement server (https://sign.service.example/uaccommonmng/treaty/,
 * the address SignService posts to). It keeps, per system, the agreements published (version,
 * Chinese and English HTML, publish date; the last one published is the current one), and per
 * account and system what the account signed of each version (1 accepted, 0 rejected or revoked).
 * Every answer comes from that state and the request. Register it with
 * StubServers.register(SignServer.HOST, server).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SignServer implements StubServers.Service {

  /** The host name SignService uses. */
  public static final String HOST = "sign.service.example";
  /** Failure codes (in both {@code code.code} and {@code bo.code}); success is "0000". */
  public static final String CODE_OK = "0000";
  public static final String CODE_UNKNOWN_SYSTEM = "1001";
  public static final String CODE_BAD_VERIFY = "1002";
  public static final String CODE_UNKNOWN_VERSION = "1003";
  public static final String CODE_NO_ACCOUNT = "1004";
  public static final String CODE_UNKNOWN_METHOD = "1404";

  private static final String PATH = "/uaccommonmng/treaty/";

  private static final class Agreement {
    String version;
    String htmlCn;
    String htmlEn;
    String publishDate;
  }

  private static final class Signature {
    int status;
    int treatyFrom;
    String date;
  }

  /** systemNo → agreements in publish order (the last is current). */
  private final Map<String, List<Agreement>> systems = new HashMap<>();
  /** account + "\n" + systemNo → version → the account's latest decision on it. */
  private final Map<String, Map<String, Signature>> signatures = new HashMap<>();

  /** Publishes {@code version} as the system's current agreement (the system exists from then on). */
  public synchronized SignServer publish(String systemNo, String version, String htmlCn, String htmlEn) {
    Agreement agreement = new Agreement();
    agreement.version = version;
    agreement.htmlCn = htmlCn;
    agreement.htmlEn = htmlEn;
    agreement.publishDate = now("yyyy-MM-dd");
    List<Agreement> list = systems.get(systemNo);
    if (list == null) {
      list = new ArrayList<>();
      systems.put(systemNo, list);
    }
    list.add(agreement);
    return this;
  }

  /** Records a decision as addInfo.serv would (1 accept, 0 reject/revoke), e.g. an earlier signing. */
  public synchronized SignServer record(String account, String systemNo, String version, int status) {
    Signature signature = new Signature();
    signature.status = status;
    signature.date = now("yyyy-MM-dd HH:mm:ss");
    signed(account, systemNo).put(version, signature);
    return this;
  }

  /** The account's latest decision on that version: 1 accepted, 0 rejected/revoked, null never. */
  public synchronized Integer status(String account, String systemNo, String version) {
    Signature signature = signed(account, systemNo).get(version);
    return signature == null ? null : signature.status;
  }

  @Override
  public synchronized MockResponse serve(RecordedRequest request) {
    String path = request.getPath();
    String method = path.startsWith(PATH) ? path.substring(PATH.length()) : path;
    JsonObject body = StubServers.body(request);
    String systemNo = StubServers.text(body, "systemNo");
    List<Agreement> agreements = systemNo == null ? null : systems.get(systemNo);
    if (!"getTreatyStatus.serv".equals(method) && !"addInfo.serv".equals(method)
        && !"getUserLastSignTreatyList.serv".equals(method) && !"getSysInfo.serv".equals(method)) {
      return failure(CODE_UNKNOWN_METHOD, "未知接口", "unknown method " + method);
    }
    if (agreements == null || agreements.isEmpty()) {
      return failure(CODE_UNKNOWN_SYSTEM, "系统不存在", "unknown system");
    }
    Agreement current = agreements.get(agreements.size() - 1);
    String account = StubServers.text(body, "account");
    JsonObject other = new JsonObject();
    if ("getSysInfo.serv".equals(method)) {
      other.addProperty("treatyVersion", current.version);
      other.addProperty("treatyContentCn", current.htmlCn);
      other.addProperty("treatyContentEn", current.htmlEn);
      other.addProperty("publicDate", current.publishDate);
      return success(other);
    }
    if (account == null || account.isEmpty()) {
      return failure(CODE_NO_ACCOUNT, "缺少账号", "account missing");
    }
    Map<String, Signature> signed = signed(account, systemNo);
    if ("getTreatyStatus.serv".equals(method)) {
      if (!md5(account + systemNo + StubServers.text(body, "signSourceTerminal")).equals(StubServers.text(body, "verifyCode"))) {
        return failure(CODE_BAD_VERIFY, "校验码错误", "bad verifyCode");
      }
      Signature signature = signed.get(current.version);
      // 1 accepted, 0 rejected or revoked, 2 never signed
      other.addProperty("isSign", signature == null ? 2 : signature.status);
      other.addProperty("treatyFrom", signature == null ? 0 : signature.treatyFrom);
      other.addProperty("treatyVersion", current.version);
      other.addProperty("treatyContentCn", current.htmlCn);
      other.addProperty("treatyContentEn", current.htmlEn);
      return success(other);
    }
    if ("addInfo.serv".equals(method)) {
      String version = StubServers.text(body, "treatyVersion");
      String terminal = StubServers.text(body, "signSourceTerminal");
      String status = StubServers.text(body, "treatyStatus");
      String fromArea = StubServers.text(body, "fromArea");
      String treatyFrom = StubServers.text(body, "treatyFrom");
      boolean hasVersion = version != null && !version.isEmpty();
      String expected = md5(account + systemNo + (hasVersion ? version : "") + terminal + status + fromArea + treatyFrom);
      if (!expected.equals(StubServers.text(body, "verifyCode"))) {
        return failure(CODE_BAD_VERIFY, "校验码错误", "bad verifyCode");
      }
      if (!hasVersion) {
        version = current.version;
      } else if (find(agreements, version) == null) {
        return failure(CODE_UNKNOWN_VERSION, "协议版本不存在", "unknown agreement version");
      }
      Signature signature = new Signature();
      signature.status = "1".equals(status) ? 1 : 0;
      signature.treatyFrom = treatyFrom == null ? 0 : Integer.parseInt(treatyFrom);
      signature.date = now("yyyy-MM-dd HH:mm:ss");
      signed.put(version, signature);
      other.addProperty("UUID", UUID.randomUUID().toString());
      return success(other);
    }
    // getUserLastSignTreatyList.serv: newest first, the current one marked as latest
    boolean showContent = body.has("showContent") && body.get("showContent").getAsBoolean();
    JsonArray list = new JsonArray();
    for (int i = agreements.size() - 1; i >= 0; i--) {
      Agreement agreement = agreements.get(i);
      Signature signature = signed.get(agreement.version);
      JsonObject item = new JsonObject();
      item.addProperty("treatyVersion", agreement.version);
      item.addProperty("treatyFrom", String.valueOf(signature == null ? 0 : signature.treatyFrom));
      item.addProperty("publicDate", agreement.publishDate);
      if (signature != null && signature.status == 1) {
        item.addProperty("createDate", signature.date);
      }
      if (showContent) {
        item.addProperty("treatyNameCn", agreement.htmlCn);
        item.addProperty("treatyNameEn", agreement.htmlEn);
      }
      item.addProperty("isLastest", agreement == current);
      list.add(item);
    }
    other.add("userSignList", list);
    return success(other);
  }

  private Map<String, Signature> signed(String account, String systemNo) {
    String key = account + "\n" + systemNo;
    Map<String, Signature> map = signatures.get(key);
    if (map == null) {
      map = new LinkedHashMap<>();
      signatures.put(key, map);
    }
    return map;
  }

  private static Agreement find(List<Agreement> agreements, String version) {
    for (Agreement agreement : agreements) {
      if (agreement.version.equals(version)) {
        return agreement;
      }
    }
    return null;
  }

  private static MockResponse success(JsonObject other) {
    JsonObject reply = reply(CODE_OK, "成功", "success");
    reply.add("other", other);
    return StubServers.json(reply);
  }

  private static MockResponse failure(String code, String msg, String enMsg) {
    return StubServers.json(reply(code, msg, enMsg));
  }

  private static JsonObject reply(String code, String msg, String enMsg) {
    JsonObject codeObject = new JsonObject();
    codeObject.addProperty("code", code);
    codeObject.addProperty("msg", enMsg);
    JsonObject bo = new JsonObject();
    bo.addProperty("code", code);
    bo.addProperty("msg", msg);
    bo.addProperty("enMsg", enMsg);
    JsonObject reply = new JsonObject();
    reply.add("code", codeObject);
    reply.add("bo", bo);
    return reply;
  }

  private static String now(String pattern) {
    return new SimpleDateFormat(pattern, Locale.US).format(new Date());
  }

  private static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      return String.format("%032x", new BigInteger(1, digest));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}

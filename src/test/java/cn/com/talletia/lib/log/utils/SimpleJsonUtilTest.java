/*
 * Checks that SimpleJsonUtil.toJson leaves out fields marked serialize=false by Gson's @Expose or
 * by @LoggerExpose, writes dates as "yyyy-MM-dd HH:mm:ss" and pretty-prints on request. When Gson
 * rejects a value, it returns "{}", or "[]" for lists and arrays, and logs the error under
 * "JsonUtil".
 */
package cn.com.talletia.lib.log.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.com.talletia.lib.log.annotation.LoggerExpose;

import com.google.gson.annotations.Expose;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SimpleJsonUtilTest {

  static class Sample {
    String plain = "p";
    @Expose(serialize = false, deserialize = true) String gsonHidden = "g";
    @LoggerExpose(serialize = false) String loggerHidden = "l";
    @LoggerExpose String loggerShown = "s";
    /**
     * Calendar month index 0 is January, which the expected string shows as "01".
     */
    Date when = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime();
  }

  /** Gson refuses NaN, so this object can't be written. */
  static class Failing {
    double value = Double.NaN;
  }

  @Test
  public void excludedFieldsAreLeftOut() {
    assertEquals("{\"plain\":\"p\",\"loggerShown\":\"s\",\"when\":\"2024-01-02 03:04:05\"}",
        SimpleJsonUtil.toJson(new Sample(), false));
    assertTrue(SimpleJsonUtil.toJson(new Sample(), true).contains("\n  \"plain\": \"p\""));
    // A null object gives "{}" rather than Gson's "null".
    assertEquals("{}", SimpleJsonUtil.toJson(null, false));
  }

  @Test
  public void failingObjectFallsBackToEmptyJsonAndIsLogged() {
    assertEquals("{}", SimpleJsonUtil.toJson(new Failing(), false));
    assertEquals("[]", SimpleJsonUtil.toJson(Arrays.asList(new Failing()), false));
    assertEquals("[]", SimpleJsonUtil.toJson(new Failing[] {new Failing()}, false));

    // The logged message names both the failing class and IllegalArgumentException.
    ShadowLog.LogItem logged = ShadowLog.getLogsForTag("JsonUtil").get(0);
    assertEquals(Log.ERROR, logged.type);
    assertTrue(logged.msg.contains(Failing.class.getName()));
    assertTrue(logged.msg.contains("IllegalArgumentException"));
  }
}

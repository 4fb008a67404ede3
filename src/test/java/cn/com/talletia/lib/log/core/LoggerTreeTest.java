/*
 * Exercises LoggerTree through an anonymous subclass whose builder drops VERBOSE and DEBUG and
 * records every LogEnt it builds in `built`. The output itself is checked in Robolectric's
 * ShadowLog. explicitTag is set before a call and applies to that call only; calls without it log
 * under "Logger". The tests cover the mapping from priority to LogType and Android level,
 * throwable rendering, bad format strings, JSON bodies and Logger.tag.
 */
package cn.com.talletia.lib.log.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.com.talletia.lib.log.entity.LogEnt;
import cn.com.talletia.lib.log.entity.LogType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class LoggerTreeTest {

  private final List<LogEnt> built = new ArrayList<>();
  private final LoggerTree<LogEnt> tree = new LoggerTree<LogEnt>() {
  };

  @Before
  public void setUp() {
    // the app's builder: keeps INFO and above and anything outside Android's levels
    tree.init(new LoggerBuilder<LogEnt>() {
      @Override
      public boolean isLoggable(String tag, int priority) {
        // Priority 42 is not one of Android's levels, so it passes this check; the log call below
        // shows it stored as USER_ACTION and written at INFO.
        return priority != Log.VERBOSE && priority != Log.DEBUG;
      }

      @Override
      public LogEnt build(int priority, String tag, Throwable t, String message) {
        LogEnt ent = super.build(priority, tag, t, message);
        built.add(ent);
        return ent;
      }
    });
  }

  private static List<LogItem> logs(String tag) {
    return ShadowLog.getLogsForTag(tag);
  }

  @Test
  public void levelsAndOneTimeTagsReachLogger() {
    tree.explicitTag.set("Net");
    // Filtered by isLoggable, so no LogEnt is built and nothing is written; built's three entries
    // come from w, wtf and log.
    tree.d("dropped %d", 1);
    tree.w("retry %d of %s", 2, "3");
    tree.explicitTag.set("Net");
    // With no arguments the message is not used as a format, so "100%" survives as written.
    tree.wtf("fatal 100%");
    tree.log(42, "user tapped");

    assertEquals(Arrays.asList(LogType.WARN, LogType.CRASH, LogType.USER_ACTION),
        Arrays.asList(built.get(0).getLogInfoType(), built.get(1).getLogInfoType(), built.get(2).getLogInfoType()));
    assertEquals(1, logs("Net").size());
    assertEquals(Log.ASSERT, logs("Net").get(0).type);
    assertEquals("fatal 100%", logs("Net").get(0).msg);
    // the tag set before the filtered call is used up by it
    assertEquals("retry 2 of 3", logs("Logger").get(0).msg);
    assertEquals(Log.WARN, logs("Logger").get(0).type);
    assertEquals(Log.INFO, logs("Logger").get(1).type);
    assertEquals("user tapped", logs("Logger").get(1).msg);
  }

  @Test
  public void throwableStackTraceFollowsTheMessage() {
    IllegalStateException diskFull = new IllegalStateException("disk full");
    tree.explicitTag.set("Db");
    // The throwable's stack trace follows the message after a newline, and the LogEnt keeps the
    // same exception object.
    tree.e(diskFull, "save failed");
    tree.explicitTag.set("Db");
    // With only a throwable, the stack trace becomes the whole message.
    tree.i(new IllegalArgumentException("bad id"));

    LogItem error = logs("Db").get(0);
    assertEquals(Log.ERROR, error.type);
    assertTrue(error.msg.startsWith("save failed\njava.lang.IllegalStateException: disk full"));
    assertTrue(error.msg.contains("\tat " + getClass().getName()));
    assertTrue(logs("Db").get(1).msg.startsWith("java.lang.IllegalArgumentException: bad id"));
    assertSame(diskFull, built.get(0).error());
  }

  @Test
  public void badFormatLogsTheRawMessage() {
    tree.explicitTag.set("Fmt");
    // Both calls fail to format (a string for %d, then a missing argument), and each is logged
    // with the raw pattern instead.
    tree.w("count %d", "x");
    tree.explicitTag.set("Fmt");
    tree.w("%s and %s", "one");
    assertEquals("count %d", logs("Fmt").get(0).msg);
    assertEquals("%s and %s", logs("Fmt").get(1).msg);
  }

  @Test
  public void jsonBodiesAreAppended() {
    tree.explicitTag.set("Api");
    // The prefix is joined to compact JSON of the object.
    tree.json(Log.INFO, "reply=", Collections.singletonMap("code", "0000"));
    tree.explicitTag.set("Api");
    // true gives pretty-printed output with two-space indents, and the null prefix adds nothing
    // before it.
    tree.json(Log.INFO, true, null, Collections.singletonMap("a", 1));
    tree.explicitTag.set("Api");
    // Several arguments are written as one JSON array.
    tree.json(Log.ERROR, "both=", "x", 2);

    assertEquals("reply={\"code\":\"0000\"}", logs("Api").get(0).msg);
    assertEquals("{\n  \"a\": 1\n}", logs("Api").get(1).msg);
    assertEquals("both=[\"x\",2]", logs("Api").get(2).msg);
    assertFalse(logs("Api").get(0).msg.contains("LoggerEmptyException"));
  }

  @Test
  public void loggerTagAppliesToTheNextCallOnly() {
    // The tree from Logger.tag has a different builder from `tree`: its v call is written, at
    // DEBUG. Because the tag is used up by v, "second" goes to "Logger".
    LoggerTree<LogEnt> defaultTree = Logger.tag("Once");
    defaultTree.v("first");
    defaultTree.i("second");

    assertEquals(1, logs("Once").size());
    // verbose entries are DEBUG entries
    assertEquals(Log.DEBUG, logs("Once").get(0).type);
    assertEquals("second", logs("Logger").get(0).msg);
  }
}

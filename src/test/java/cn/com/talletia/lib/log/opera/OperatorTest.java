/*
 * Checks that an Operator runs itself and then each added child in order, feeding each the
 * previous result. Lifecycle callbacks fire around a node and all of its children, and only on
 * nodes that registered them.
 */
package cn.com.talletia.lib.log.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperatorTest {

  private final List<String> events = new ArrayList<>();
  private final LifeCycleCallback<String> callback = new LifeCycleCallback<String>() {
    @Override
    public void onStart(Operator<String> operator, String inputVar) {
      events.add("start " + operator + " " + inputVar);
    }

    @Override
    public void onFinish(Operator<String> operator, String inputVar) {
      events.add("finish " + operator + " " + inputVar);
    }
  };

  /** Appends its name to what it is given. */
  private static class Append extends Operator<String> {
    private final String name;

    Append(String name) {
      this.name = name;
    }

    @Override
    public String operate(String inputVar) {
      return inputVar + name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  @Test
  public void childrenRunInOrderInsideTheParentsLifeCycle() {
    Operator<String> b = new Append("b").addOperator(new Append("c")).registerLifyCallback(callback);
    Operator<String> root = new Append("a").addOperator(b).addOperator(new Append("d"))
        .registerLifyCallback(callback);

    // x becomes xa, then b's subtree makes xab and xabc, then d makes xabcd. Only a and b
    // registered the callback, so c and d produce no events.
    assertEquals("xabcd", root.operatorObj("x").operate());
    assertEquals(Arrays.asList("start a x", "start b xa", "finish b xabc", "finish a xabcd"), events);
  }

  @Test
  public void nothingRunsWithoutAnObject() {
    Operator<String> root = new Append("a").registerLifyCallback(callback);
    // Without operatorObj there is no input, so operate returns null and neither callback fires.
    assertNull(root.operate());
    assertEquals(0, events.size());
  }
}

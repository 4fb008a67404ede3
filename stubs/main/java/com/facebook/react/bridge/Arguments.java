/*
 * Stand-in for React Native's Android bridge (the host that loads CommPackage): its library runs on
 * React Native's native JavaScript engine, which does not load on the JVM. Only the members the
 * project calls, plus what the host side needs.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/** Makes the values native code sends to JS. */
public class Arguments {
  public static WritableMap createMap() {
    return new WritableMap() {
      private final HashMap<String, Object> values = new HashMap<>();

      @Override
      public void putString(String key, String value) {
        values.put(key, value);
      }

      @Override
      public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
      }

      @Override
      public String toString() {
        return values.toString();
      }
    };
  }
}

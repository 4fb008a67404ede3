/*
 * Stand-in for React Native's Android bridge (the host that loads CommPackage): its library runs on
 * React Native's native JavaScript engine, which does not load on the JVM. Only the members the
 * project calls, plus what the host side needs.
 */
package com.facebook.react.modules.core;

/** Holds the JS module that receives native events. */
public class DeviceEventManagerModule {
  /** JS's event emitter: native code emits named events with their data. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}

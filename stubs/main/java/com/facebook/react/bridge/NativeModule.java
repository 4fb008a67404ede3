/*
 * Stand-in for React Native's Android bridge (the host that loads CommPackage): its library runs on
 * React Native's native JavaScript engine, which does not load on the JVM. Only the members the
 * project calls, plus what the host side needs.
 */
package com.facebook.react.bridge;

/** A module JS reaches by its name. */
public interface NativeModule {
  String getName();
}

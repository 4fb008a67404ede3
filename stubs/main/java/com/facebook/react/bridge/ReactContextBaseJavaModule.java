/*
 * Stand-in for React Native's Android bridge (the host that loads CommPackage): its library runs on
 * React Native's native JavaScript engine, which does not load on the JVM. Only the members the
 * project calls, plus what the host side needs.
 */
package com.facebook.react.bridge;

import android.app.Activity;

/** A native module that keeps its ReactApplicationContext. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    reactApplicationContext = reactContext;
  }

  protected final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }
}

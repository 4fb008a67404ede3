/*
 * Stand-in for React Native's Android bridge (the host that loads CommPackage): its library runs on
 * React Native's native JavaScript engine, which does not load on the JVM. Only the members the
 * project calls, plus what the host side needs.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** What an app hands React Native: its native modules and view managers. */
public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

  List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}

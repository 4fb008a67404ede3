/*
 * Stand-in for React Native's Android bridge (the host that loads CommPackage): its library runs on
 * React Native's native JavaScript engine, which does not load on the JVM. Only the members the
 * project calls, plus what the host side needs.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/** The app's context as the bridge sees it: the current activity and the JS modules. */
public class ReactContext extends ContextWrapper {
  private final Map<Class<?>, Object> jsModules = new HashMap<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /** Host side: the activity that is now in front. */
  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** Host side: what receives the calls native code makes on a JS module. */
  public <T> void setJSModule(Class<T> moduleInterface, T module) {
    jsModules.put(moduleInterface, module);
  }

  public <T> T getJSModule(Class<T> moduleInterface) {
    return moduleInterface.cast(jsModules.get(moduleInterface));
  }
}

/*
 * Registers three native modules with the React Native bridge and no view managers. Each call to
 * createNativeModules builds fresh module instances and stores them in the public fields, so code
 * that reads those fields sees the set created most recently.
 */
package com.brariren;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommPackage implements ReactPackage {

  /**
   * These fields are null until createNativeModules runs, and each later call replaces all three.
   */
  public EMMSSOInfoManager mSSOModule;
  public UpdateVersionManager mUpdateManager;
  public CommunicationManager mCommunicationManager;

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<NativeModule>();
    this.mSSOModule = new EMMSSOInfoManager(reactContext);
    this.mUpdateManager = new UpdateVersionManager (reactContext);
    this.mCommunicationManager = new CommunicationManager (reactContext);
    modules.add(this.mSSOModule);
    modules.add(this.mUpdateManager);
    modules.add(this.mCommunicationManager);
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}

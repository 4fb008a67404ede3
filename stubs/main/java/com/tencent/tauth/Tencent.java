/*
 * Stand-in for the QQ open SDK, which no reachable registry serves: it keeps each share request it
 * is given and answers the listener at once, as if QQ had sent the share.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The SDK's entry point for one app id. */
public class Tencent {
  /** One share request as the SDK received it. */
  public static class Share {
    public final String appId;
    public final String target;
    public final Bundle params;

    Share(String appId, String target, Bundle params) {
      this.appId = appId;
      this.target = target;
      this.params = params;
    }
  }

  /** Every share request made, oldest first (host side). */
  public static final List<Share> SHARES = new ArrayList<>();

  private final String appId;

  private Tencent(String appId) {
    this.appId = appId;
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent(appId);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    share("qzone", params, listener);
  }

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    share("qq", params, listener);
  }

  private void share(String target, Bundle params, IUiListener listener) {
    SHARES.add(new Share(appId, target, new Bundle(params)));
    listener.onComplete(params);
  }
}

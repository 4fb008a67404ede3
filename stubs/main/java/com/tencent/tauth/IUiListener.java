/*
 * Stand-in for the QQ open SDK, which no reachable registry serves: it keeps each share request it
 * is given and answers the listener at once, as if QQ had sent the share.
 */
package com.tencent.tauth;

/** Hears how a request to QQ ended. */
public interface IUiListener {
  void onComplete(Object response);

  void onError(UiError error);

  void onCancel();
}

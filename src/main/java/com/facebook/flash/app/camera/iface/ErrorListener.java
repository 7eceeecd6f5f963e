/*
 * Callback for an operation's start, its finish and any exception.
 */
package com.facebook.flash.app.camera.iface;

public interface ErrorListener {
  void onError(Exception e);
  void onStart();
  void onFinish();
}

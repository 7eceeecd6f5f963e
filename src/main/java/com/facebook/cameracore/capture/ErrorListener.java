/*
 * Receives an exception reported by a capture component.
 */
package com.facebook.cameracore.capture;

public interface ErrorListener {
  void onError(Exception exception);
}

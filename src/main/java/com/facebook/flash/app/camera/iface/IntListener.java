package com.facebook.flash.app.camera.iface;

/**
 * Callback carrying a single int, passed to CameraController.setIntListener.
 */
public interface IntListener {
  void onIntValue(int value);
}

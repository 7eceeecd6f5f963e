package com.facebook.flash.app.camera.iface;

/**
 * Callback reporting a new index, passed to CameraController.setIndexListener.
 */
public interface IndexListener {
  void onIndexChanged(int index);
}

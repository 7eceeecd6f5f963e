/*
 * Callback with a single no-argument method for signalling an action.
 */
package com.facebook.flash.app.camera.iface;

public interface ActionListener {
  void onAction();
}

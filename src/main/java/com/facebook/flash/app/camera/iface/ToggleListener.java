/*
 * Callback receiving the new state of a boolean toggle.
 */
package com.facebook.flash.app.camera.iface;

public interface ToggleListener {
  void onToggle(boolean newState);
}

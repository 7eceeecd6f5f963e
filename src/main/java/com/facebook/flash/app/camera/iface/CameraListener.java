/*
 * Single listener type that combines the action, toggle, bitmap and error callbacks.
 */
package com.facebook.flash.app.camera.iface;

public interface CameraListener extends ActionListener, ToggleListener, BitmapListener, ErrorListener {
}

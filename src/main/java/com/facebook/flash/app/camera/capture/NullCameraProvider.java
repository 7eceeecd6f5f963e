/*
 * Provider whose get always returns null, supplying no instance.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.inject.Provider;

public final class NullCameraProvider extends Provider {
  @Override
  public final Object get() {
    return null;
  }
}

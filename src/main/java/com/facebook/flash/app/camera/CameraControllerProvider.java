package com.facebook.flash.app.camera;

import com.facebook.inject.Provider;

/**
 * Provides the context-scoped CameraController, from the module factory that the static bindings use too.
 */
public final class CameraControllerProvider extends Provider {
  @Override
  public final Object get() {
    return CameraModule.provideCameraInterface(this);
  }
}

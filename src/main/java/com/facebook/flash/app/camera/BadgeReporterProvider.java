package com.facebook.flash.app.camera;

import com.facebook.inject.Provider;

/**
 * Provides a new BadgeReporter, from the module factory that the static bindings use too.
 */
public final class BadgeReporterProvider extends Provider {
  @Override
  public final Object get() {
    return CameraModule.createCameraComponent(this);
  }
}

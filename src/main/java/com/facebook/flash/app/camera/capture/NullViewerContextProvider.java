/*
 * Provider whose get always returns null; CameraBindings binds ViewerContext to it.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.inject.Provider;

public final class NullViewerContextProvider extends
    Provider {
  @Override
  public final Object get() {
    return null;
  }
}

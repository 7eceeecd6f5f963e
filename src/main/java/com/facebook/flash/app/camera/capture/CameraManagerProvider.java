/*
 * Builds a new CameraCoreController on every get call, resolving its five constructor arguments
 * through CameraModule's static accessors and passing this provider where an Injector is expected.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.inject.Provider;

public final class CameraManagerProvider extends
    Provider {
  @Override
  public final Object get() {
    return createManager();
  }

  private CameraCoreController createManager
      () {
    return new CameraCoreController(
        CameraModule.provideContext(this),
        CameraModule.provideCommonService(this),
        CameraModule.provideBackgroundExecutor(this),
        CameraModule.provideFlashControllerProvider(this),
        CameraModule.provideCameraExecutor(this));
  }
}

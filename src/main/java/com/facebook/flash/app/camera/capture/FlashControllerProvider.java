/*
 * Assisted provider that creates a new FlashController on each create call. It takes FocusSettings
 * from the caller and resolves the MainThread executor and MobileConfig through CameraModule, with
 * this provider acting as the injector.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.cameracore.camera3.FocusSettings;
import com.facebook.inject.AbstractAssistedProvider;
import com.facebook.inject.Injector;

public class FlashControllerProvider
  extends AbstractAssistedProvider
  <FlashController> {
  public FlashControllerProvider() {
  }
  
  public FlashControllerProvider(final Injector
      injector) {
    setInjector(injector);
  }

  public final FlashController create(final FocusSettings _focusSettings){
    return new FlashController(
    CameraModule.provideCameraExecutorService(this),
    CameraModule.provideMobileConfig(this),
    _focusSettings);
  }
}
